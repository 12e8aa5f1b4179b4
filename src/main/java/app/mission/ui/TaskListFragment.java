/*
 * Shows the task list for one tab of a mission window, built from the entry given to the
 * constructor, and keeps that tab's icon in step with the server's task state. Showing the page
 * first sends request 10001 for the entry's rank. The first reply builds the list panel and
 * TaskAdapter, and later replies only refresh them. Tapping a row opens the task's detail through
 * TaskGetRequest, while the get button sends 10003. A successful 10003 reply sets pendingTaskOpen
 * and asks for 2026, 10005, 1005 and 10001, and the next 10001 reply shows the reward alert from
 * the 10003 result. refreshTaskState reads packet 10005 and is called from onShow, createTabView,
 * the 10005 reply and later 10001 replies.
 */
package app.mission.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.menu.RewardAlert;
import app.net.army.ArmyEntriesPacket;
import app.net.army.ArmyListPacket;
import app.net.army.RankEntry;
import app.net.army.RankListPacket;
import app.net.army.ReportInfo;
import app.net.army.StatusPacket;
import app.net.army.UnitEntry;
import app.treasure.ui.RewardItem;
import app.ui.task.request.TaskGetRequest;
import app.ui.util.GameUiUtils;
import app.ui.window.NetworkWindow;
import game.list.ListPanel;

import java.util.ArrayList;

/**
 * 任务列表页
 */

public class TaskListFragment extends NetworkWindow implements RequestCallback {

    /**
     * Both stay null until the first 10001 reply, and onShow's refresh branch and later 10001
     * replies use them without a null check, so they depend on that first reply.
     */
    public ListView taskListView;
    public TaskAdapter taskAdapter;
    /**
     * 领奖成功后，收完任务列表要显示奖励的标记
     */
    public int pendingTaskOpen=0;
    /**
     * Entry for this tab: its rank sets the type sent with 10001 and is matched in
     * refreshTaskState, which may replace it with the entry found in packet 10005.
     */
    public RankEntry task;

  /**
   * The entry's name becomes the window title.
   */
  public TaskListFragment(RankEntry task){
      this.task = task;
      this.setTitle(task.name);
  }

  @Override
  public void onShow() {
      super.onShow();
      // On first showing, needsLoad is cleared before the request goes out, so later showings take
      // the refresh branch instead of sending 10001 again; while loading is true neither branch
      // runs.
      if (needsLoad && !loading){
          showLoading();
          needsLoad = false;
          loadData();
      }else if (!loading){
          // Later showings redraw from the packet data already held and scroll back to the top
          // row; this assumes an earlier 10001 reply built the adapter.
          refreshTaskState();
          taskAdapter.notifyDataSetChanged();
          taskListView.setSelection(0);
          taskListView.invalidate();
      }

  }

    @Override
    public void onHide() {

    }

    @Override
    public void loadData() {

        GameSession session = GameSession.INSTANCE;
        // The session's 10001 packet object gets this tab's rank as its type before the id is
        // sent, so the request carries it; the reply comes back to onTaskComplete because this
        // fragment is passed as the callback.
        ArmyListPacket taskList = (ArmyListPacket)session.createTask(10001);
        taskList.type = (byte) task.rank;
        session.sendIdsWithFlag(false,this,10001);
    }

    public void refreshTaskState(){

        GameSession session = GameSession.INSTANCE;
        // Looks in packet 10005 for the entry whose rank equals this tab's rank, and the first
        // match wins.
        RankListPacket taskStatePacket = (RankListPacket)session.createTask(10005);
        int tabIndex = task.rank;
        RankEntry taskState = null;
        for (int i = 0; i < taskStatePacket.entries.size(); i++) {
            if (taskStatePacket.entries.get(i).rank==tabIndex) {
                taskState = taskStatePacket.entries.get(i);
                break;
            }
        }

        // 没有任务信息，设置默认值
        if (taskState==null){
            // Without a match, the tab's own entry is reused with level and score set to zero and
            // the icon hidden.
            taskState=this.task;
            taskState.level=0;
            taskState.score=0;

            setIconVisible(false);
        }else if (taskState.level>0){
            // Level takes priority over score: level 1 with score 3 shows the tip icon, level 0
            // with score 3 shows the new icon, and level 0 with score 0 hides the icon.
            setIcon(R.drawable.task_tip);
        }else if (taskState.score>0){
            setIcon(R.drawable.task_new);
        }else {
            setIconVisible(false);
        }

        // When a match was found, this is the object in packet 10005's list, so the row click's
        // score decrement changes that list entry itself.
        this.task = taskState;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {

            case 10001:
                // The first 10001 reply builds the list panel with an empty-list message and hands
                // it the adapter, which reads its rows from the same 10001 packet.
                if (this.taskAdapter == null){

                    ListPanel listPanel = new ListPanel();
                    taskAdapter = new TaskAdapter((byte)this.task.rank);
                    listPanel.setEmptyTextResId(R.string.no_task);
                    taskListView = listPanel.bindAdapter(taskAdapter);
                    taskListView.setDividerHeight(0);

                    setContent(listPanel.root);
                } else {
                    // Later replies re-read the tab state and the rows, then scroll to the top.
                    refreshTaskState();
                    taskAdapter.notifyDataSetChanged();
                    taskListView.setSelection(0);
                    taskListView.invalidate();
                }
                onLoadFinished();

                GameActivity.instance.hideLoading();
                //收完任务列表最终都要收奖励显示出来
                if (pendingTaskOpen == 1) {
                    GameSession session = GameSession.INSTANCE;
                    // The claim result is still held in the 10003 packet, so its entries are
                    // turned into RewardItem rows here once the list has arrived.
                    ArmyEntriesPacket armyAwardArray = (ArmyEntriesPacket) session.createTask(10003);
                    if (armyAwardArray.errorCode == 1) {
                        ArrayList<RewardItem> infos = new ArrayList<RewardItem>();
                        boolean hasSelect = false;
                        for (int i = 0; i < armyAwardArray.entries.size(); i++) {
                            UnitEntry unitEntry = armyAwardArray.entries.get(i);
                            RewardItem info = new RewardItem();
                            info.name = unitEntry.name;
                            info.count =  unitEntry.count;
                            info.level = unitEntry.level;
                            info.title = unitEntry.title;
                            // A unit flag of 1 marks a reward the player may choose.
                            info.selectable = unitEntry.flag == 1;
                            if (info.selectable) {
                                hasSelect = true;
                            }
                            infos.add(info);
                        }

                        // Type 2 when any reward is selectable, else 1; for example, three rewards
                        // with flags 0, 1, 0 give type 2.
                        int rewardType = hasSelect ? 2 : 1;
                        RewardAlert rewardAlert = new RewardAlert(activity, infos,
                                (byte)rewardType);
                        GameAlertManager.show(GameActivity.instance, rewardAlert);
                        //刷新任务列表状态
                        session.sendIdsWithFlag(false,this,2026);
                        // Asks for the list again using the mission panel's reward type rather
                        // than this tab's rank.
                        ArmyListPacket taskList =(ArmyListPacket) session.createTask(10001);
                        // Throws ClassCastException unless tabWindow is a MissionPanel.
                        taskList.type = ( (MissionPanel)this.tabWindow ).getRewardType();
                        session.sendIdsWithFlag(false,this,1005,10001,10005);
                    }

                }
                // Cleared on every 10001 reply, whether or not an alert was shown, so only the
                // first list reply after a claim shows the rewards.
                pendingTaskOpen = 0;
                break;

            case 10005:
                // A 10005 reply only updates the tab icon and entry, and the rows are not redrawn
                // here.
                refreshTaskState();

                break;

            case 10003:
                // Reply to the get button; errorCode 1 is taken as a successful claim, and any
                // other code changes nothing.
                ArmyEntriesPacket armyAwardArray = (ArmyEntriesPacket)task;
                if (armyAwardArray.errorCode == 1) {
                    //领奖成功，刷新任务数据
                    pendingTaskOpen = 1;

                    // The flag makes the 10001 reply requested below show the reward alert, and
                    // 10005 is sent along so the tab icon is refreshed too.
                    GameSession session = GameSession.INSTANCE;
                    session.sendIdsWithFlag(false,this,2026);
                    ArmyListPacket taskList = (ArmyListPacket) session.createTask(10001);
                    taskList.type = ( (MissionPanel)this.tabWindow ).getRewardType();
                    session.sendIdsWithFlag(false,this,10005,1005,10001);


                    // 更新面板上的任务提醒
                    StatusPacket statusPacket =(StatusPacket) session.createTask(10008);
                    // The side bar tip is touched only when the side bar exists and the claimed
                    // task's id matches the code the tip packet holds, which getView sets for
                    // in-progress tasks.
                    if (BattleHud.getInstance().sideBar != null) {
                        if (armyAwardArray.id == statusPacket.code) {
                            statusPacket.reset();
                            BattleHud.getInstance().sideBar.showTip(statusPacket);
                        }
                    }
                }
                break;
        }

    }


    public class TaskAdapter extends BaseAdapter{

        /**
         * Rows for this type, taken from the 10001 packet's per-type lists; the value may be null,
         * and getCount reports that as zero rows.
         */
        public ArrayList<ReportInfo> tasks;
        public byte taskType;

        public TaskAdapter(byte taskType){

            GameSession session = GameSession.INSTANCE;
            ArmyListPacket taskBag = (ArmyListPacket) session.createTask(10001);
            // Types start at 1 while list indexes start at 0, so type 1 reads listsByType.get(0).
            this.tasks = taskBag.listsByType.get(taskType-1);
            this.taskType = taskType;
        }
        @Override
        public void notifyDataSetChanged() {


            // Re-reads the list before notifying, so if a later reply left a different list in the
            // packet, the rows follow it.
            GameSession session = GameSession.INSTANCE;
            ArmyListPacket taskBag = (ArmyListPacket) session.createTask(10001);
            this.tasks = taskBag.listsByType.get(taskType-1);
            super.notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            if (this.tasks==null) {
                return 0;
            } else {
                return this.tasks.size();
            }
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View cv, ViewGroup viewGroup) {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            final ReportInfo task = this.tasks.get(i);
            TaskViewHolder holder;

            // A recycled row keeps its holder in the view tag, so child views are looked up only
            // when a row is first inflated.
            if ( cv==null ){
                holder = new TaskViewHolder();

                cv = View.inflate(activity, R.layout.task_list_item, null);
                holder.newIcon = (ImageView)cv.findViewById(R.id.task_new);
                holder.getButton = (ImageView)cv.findViewById(R.id.btn_task_list_get);
                holder.taskText = (TextView)cv.findViewById(R.id.task_list_text);
                cv.setTag(holder);

            } else {
                holder = (TaskViewHolder) cv.getTag();
            }

            String message = task.title;
            // Level 0 marks an unread task and shows the new icon, and kind 1 shows the get
            // button.
            holder.newIcon.setVisibility(task.level==0?View.VISIBLE:View.INVISIBLE);

            holder.getButton.setVisibility(task.kind==1?View.VISIBLE:View.INVISIBLE);
            holder.taskText.setText(message);
            // Even rows get the light background and odd rows the dark one, so row 0 is light and
            // row 1 is dark.
            cv.setBackgroundResource(((i%2)==0)
                    ?R.drawable.bg_selector_list_item:R.drawable.bg_selector_list_item_dark);

            // Listeners are set on every bind, so a recycled row acts on the task it now shows
            // rather than the one it was built for.
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取消红点
                    boolean wasUnread = task.level==0;
                    task.level=1;	//设置任务已读

                    // Opens the task's detail page with auto-claim off, hosted by this page's tab
                    // window.
                    final TaskGetRequest taskGet = new TaskGetRequest(tabWindow, task.title, task.id,false);
                    taskGet.send();
                    // The tab's score drives its new icon in refreshTaskState and drops by one
                    // when an unread row is first clicked.
                    if (wasUnread) {
                        TaskListFragment.this.task.score--;
                    }

                }
            });
            holder.getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 1);
                    GameActivity.instance.showLoading();
                    GameSession session = GameSession.INSTANCE;
                    // Claims this row's reward: the 10003 packet's id is set to the task id before
                    // sending, and the reply returns to onTaskComplete.
                    ArmyEntriesPacket armyEntriesPacket =(ArmyEntriesPacket) session.createTask(10003);
                    armyEntriesPacket.id = task.id;
                    session.sendIds(TaskListFragment.this, 10003);
                }
            });
            //如果这个任务是进行中状态 则显示到面板上去
            if (task.flag == 1 && task.kind == 1){
                // Each bind of a row with flag 1 and kind 1 writes that task's id, title and kind
                // into the 10008 status packet and passes it to the side bar, if there is one.
                if (BattleHud.getInstance().sideBar != null){
                    GameSession session = GameSession.INSTANCE;
                    StatusPacket statusPacket =(StatusPacket) session.createTask(10008);
                    statusPacket.code = task.id;
                    statusPacket.text = task.title;
                    statusPacket.flag = task.kind;
                    BattleHud.getInstance().sideBar.showTip(statusPacket);
                }

            }

            return cv;
        }

        public class TaskViewHolder {
            public ImageView newIcon;
            public ImageView getButton;
            public TextView taskText;
        }
    }

    @Override
    public View createBottomView() {
        // This page has no bottom bar.
        return null;
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public View createTabView(boolean absoluteContentFillParent) {
        View content = super.createTabView(false);
        // Sets the tab icon from packet 10005 when the tab view is made, before any list has been
        // loaded.
        refreshTaskState();

        return content;
    }
}
