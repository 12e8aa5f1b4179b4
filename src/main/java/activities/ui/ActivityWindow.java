/*
 * Shows one activity as a tab of the activity list, with its red dot, an optional countdown and a
 * list of reward rows loaded through protocol 22027. loadData requests 22027 for activityId.
 * onTaskComplete then builds the content view, attaches an ActivityAdapter over the detail rows
 * and adds the window to the TargetRankNotifier observers. Each row shows progress against its
 * target and a grid of gifts from TreasureGiftAdapter, and tapping a gift opens a
 * TreasureUsePanel. update takes one second off the remaining time per call and redraws the
 * countdown, while the scroll listener records the list position that onHide reapplies.
 */
package activities.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.util.TextHelper;
import timer.SlowTimer;
import app.battle.hud.BattleHud;
import app.treasure.ui.TreasureUsePanel;
import app.ui.window.NetworkWindow;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.image.request.ServerInfo;
import app.game.client.image.request.activity.Packet22027;
import app.image.request.activity.ActivityInfo2;
import game.widget.FillLayout;
import app.ui.util.GameUiUtils;

import java.util.Observable;
import java.util.Observer;

public class ActivityWindow extends NetworkWindow implements Observer, AbsListView.OnScrollListener {
  public TextView countDownText;

  public ListView itemList;
  public ActivityAdapter adapter;
  public TargetRankNotifier notifier;
  /**
   * Activity entry this tab shows. Its type, value, icon and timer fields drive the red dot, the
   * tab icon and the countdown.
   */
  public ActivityInfo2 activity2;
  /**
   * Latest 22027 reply, unset until onTaskComplete runs. Both adapters read their rows from it
   * through getDetail(activityId).
   */
  public Packet22027 activityData;
  public int activityId;
  /**
   * List window that is asked to refresh or to mark itself unread when this tab's red dot changes.
   */
  public ActionListWindow callback;
  /**
   * Saved by onScrollStateChanged together with firstChildTop, and reapplied in onHide.
   */
  public int firstVisiblePosition;
  public int firstChildTop;

  public ActivityWindow(ActivityInfo2 info, TargetRankNotifier targetRankNotifier,
      ActionListWindow activityListWindow) {
    setTitle(info.title);
    activity2 = info;
    activityId = info.activityId;
    notifier = targetRankNotifier;
    callback = activityListWindow;
  }

  @Override
  public void onHide() {
    if (itemList != null) {
      // The position is restored only when both saved values are nonzero. A list resting on its
      // first item, or with a first child top of zero, is left as it is.
      if (firstVisiblePosition != 0 && firstChildTop != 0) {
        itemList.setSelectionFromTop(firstVisiblePosition, firstChildTop);
      }
    }
  }

  @Override
  public void onResume() {

  }

  @Override
  public void onRefresh() {

  }

  @Override
  public void setTabSelected(boolean isSelected) {
    super.setTabSelected(isSelected);

    // Selecting a tab whose red dot is visible hides the dot, refreshes the list and records the
    // tab as seen. Type 2 saves a value, type 1 saves a day, and type 0 puts 1 in messageCounts.
    // createTabView checks the same records to decide whether the dot shows again.
    if (isSelected) {
      if (isIconVisible()) {
        int type = activity2.type;
        if (type == 2) {
          setIconVisible(false);
          callback.refreshList();
          GameUiUtils.saveRedDotValue(activity, activity2.activityId, activity2.value);
        } else if (type == 1) {
          setIconVisible(false);
          callback.refreshList();
          GameUiUtils.saveRedDotDay(activity, activity2.activityId);
        } else if (type == 0) {
          setIconVisible(false);
          callback.refreshList();
          ServerConfig.messageCounts.put(activity2.activityId, 1);
        }
      }
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {}

  @Override
  public void loadData() {
    GameSession session = GameSession.INSTANCE;
    Packet22027 data =
        (Packet22027) session.createTask(22027);
    data.activityId = activityId;
    // Uses the same false flag as requestActivityCenter. The reply arrives in onTaskComplete.
    session.sendIdsWithFlag(false, this, 22027);

  }

  @Override
  public void onTaskComplete(RequestTask task) {
    if (task.protocolId == 22027) {
      activityData = (Packet22027) task;
      // A detail with no rows builds no content at all, so no list, adapter or observer entry is
      // set up on that reply.
      if (activityData.getDetail(activityId).rowCount == 0) {
        // 详情数据行数为0时提示错误
        BattleHud.getInstance().toast.showText("COUNT 0 ERROR");
      } else {
        this.onLoadFinished();

        ViewGroup mRootView = (ViewGroup) View.inflate(
            activity, R.layout.game_window_single_layout_with_scrollview, null);
        FrameLayout layout = (FrameLayout) mRootView.findViewById(R.id.game_content_layout);

        ViewGroup view = (ViewGroup) View.inflate(activity, R.layout.login_activities_layout, null);
        countDownText = (TextView) view.findViewById(R.id.count_down_text);
        // The countdown shows only for timed activities. update rewrites the same text on each
        // tick afterwards.
        if (activity2.hasTimer) {
          countDownText.setVisibility(View.VISIBLE);
          StringBuilder text = new StringBuilder(
              activity.getResources().getString(R.string.S10610));
          TextHelper.appendFormattedTime(activity2.remainingTime, text, countDownText);
        }

        TextView desText = (TextView) (view.findViewById(R.id.des_text));
        desText.setText(Html.fromHtml(activityData.getDetail(activityId).description));
        itemList = (ListView) view.findViewById(R.id.item_list);
        adapter = new ActivityAdapter();
        itemList.setAdapter(adapter);
        itemList.setOnScrollListener(this);
        // The contains check keeps repeated loads from adding this window to the observer list
        // more than once.
        if (!notifier.observers.contains(this)) {
          notifier.observers.add(this);
        }
        layout.addView(view, FillLayout.MATCH_PARENT);
        setContent(mRootView);
      }
    }

  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // The first visible position is saved only when scrolling has come to rest (state 0, idle).
    // The first child's top offset is saved on every state change.
    if (scrollState == 0) {
      firstVisiblePosition = view.getFirstVisiblePosition();
    }
    firstChildTop = view.getChildAt(0).getTop();
  }

  @Override
  public View createTabView(boolean selected) {
    View view = super.createTabView(selected);
    setRightIcon(activity2.icon);
    int type = activity2.type;
    if (type == 1) {
      if (!GameUiUtils.isRedDotDaySaved(activity, activity2.activityId)) {
        setIconVisible(true);
        callback.markUnread();
      }
    } else if (type == 2) {
      if (!GameUiUtils.isRedDotValueSaved(activity, activity2.activityId, activity2.value)) {
        setIconVisible(true);
        callback.markUnread();
      }
    } else if (type == 0 && ServerConfig.messageCounts.get(activity2.activityId, -1) == -1) {
      setIconVisible(true);
      callback.markUnread();
    }
    return view;
  }

  @Override
  public void onSuspend() {
    SlowTimer.getInstance().deleteObserver(this);
  }

  @Override
  public View createBottomView() {

    return null;
  }

  /**
   * Adapter over the detail rows of the 22027 reply. getCount and getView read the same detail, so
   * the row count matches the rows indexed.
   */
  public class ActivityAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return activityData.getDetail(activityId).rowCount;
    }

    @Override
    public Object getItem(int position) {
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    public class ActivityHolder {
      public TextView titleText;
      public TextView valueText;
      public GridView giftGrid;
      public ProgressBar progressBar;
      public Button actionButton;

      public ImageView claimedIcon;
      public TreasureGiftAdapter giftAdapter;

      public ActivityHolder(int position) {
        
      }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // Views are inflated and looked up only when no recycled view is given, and kept in the
      // holder through setTag. Later calls only rebind data.
      ActivityHolder holder;
      if (convertView == null) {
        convertView = View.inflate(activity, R.layout.diamond_activities_item, null);
        holder = new ActivityHolder(position);
        
        // 标题
        holder.titleText = (TextView) convertView.findViewById(R.id.item_title);

        // 成就进度文本
        holder.valueText = (TextView)convertView.findViewById(R.id.item_value_text);
        
        // 成就进度值
        holder.progressBar = (ProgressBar)convertView.findViewById(R.id.item_value_progress);
        
        // 领取按钮
        holder.actionButton = (Button)convertView.findViewById(R.id.item_button);
        
        // 已领取状态图标
        holder.claimedIcon = (ImageView) convertView.findViewById(R.id.item_already_get);
        
        // 奖励物品
        holder.giftGrid = (GridView)convertView.findViewById(R.id.item_gift_grid);

        holder.giftGrid.setNumColumns(7);
        holder.giftGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The gift adapter starts with the row of its first inflation. Each later bind swaps in
        // the current row and calls notifyDataSetChanged, so recycled rows show the right gifts.
        holder.giftAdapter = new TreasureGiftAdapter(position);
        holder.giftGrid.setAdapter(holder.giftAdapter);
        convertView.setTag(holder);
      } else {
        holder = (ActivityHolder) convertView.getTag();
      }

      Packet22027.ActivityRow row = activityData.getDetail(activityId).rows.get(position);
      holder.giftAdapter.data = row;

      holder.titleText.setText(row.title);

      holder.giftAdapter.notifyDataSetChanged();

      long progressValue = row.current;
      // The button is reset on every bind because a recycled view keeps its earlier state.
      holder.actionButton.setBackgroundResource(0);
      holder.actionButton.setText(R.string.nv01s752);
      holder.actionButton.setTextColor(activity.getResources().getColor(R.color.green));
      // Progress is clamped at the target, and the button appears only once the target is reached.
      // For example, current 30 of target 120 shows 30/120 and 30*100/120 = 25 percent. Current
      // 150 shows 120/120 and 100 percent, with the button visible.
      if (row.current >= row.target) {
        holder.actionButton.setVisibility(View.VISIBLE);
        progressValue = row.target;
      } else {
        holder.actionButton.setVisibility(View.INVISIBLE);
      }

      holder.valueText.setText(progressValue + "/" + row.target);
      holder.progressBar.setMax(100);
      // progressValue is long and the factor is 100L, so the multiply runs in long arithmetic
      // before the division and the cast to int.
      holder.progressBar.setProgress((int) (progressValue * 100L / row.target));

      holder.claimedIcon.setVisibility(View.INVISIBLE);

      return convertView;
    }
  }


  @Override
  public void update(Observable observable, Object data) {
    // Each call takes 1000 ms off the remaining time and clamps at zero, so 500 ms left becomes 0
    // rather than -500. The text is redrawn only once onTaskComplete has created countDownText.
    if (activity2.hasTimer) {
      activity2.remainingTime =
          activity2.remainingTime - 1000L;
      if (activity2.remainingTime < 0) {
        activity2.remainingTime = 0;
      }
      if (countDownText != null) {
       StringBuilder text = new StringBuilder(
            activity.getResources().getString(R.string.S10610));
        TextHelper.appendFormattedTime(activity2.remainingTime, text, countDownText);
      }
    }
  }

  /**
   * 实现获取大量物品的适配器
   */
  public class TreasureGiftAdapter extends BaseAdapter {


    /**
     * Row whose gifts this grid shows. ActivityAdapter.getView replaces it on every bind.
     */
    public Packet22027.ActivityRow data;

    public TreasureGiftAdapter(int index) {
      this.data = activityData.getDetail(activityId).rows.get(index);
    }

    @Override
    public int getCount() {
      // The count comes from the row's count field, and getView reads gifts by position from 0 to
      // count minus one.
      return data.count;
    }

    @Override
    public Object getItem(int position) {
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      TreasureClickListener listener;

      // The click listener also serves as the view holder. It is stored as the tag, and its item
      // fields are refreshed on every bind, so a tap uses the gift now shown.
      if (convertView == null) {
        convertView = View.inflate(activity, R.layout.treasure_item_small, null);
        listener = new TreasureClickListener();
        convertView.setOnClickListener(listener);
        listener.icon = (ImageView) convertView.findViewById(R.id.treasure_item_icon);
        listener.countText = (TextView) convertView.findViewById(R.id.treasure_item_count);
        convertView.setTag(listener);
      } else {
        listener = (TreasureClickListener) convertView.getTag();
      }

      ServerInfo serverInfo = data.gifts.get(position);

      // The ServerInfo fields are passed on as they are: address as the name, timeout as the type,
      // retries as the id and label as the key. The timeout value is also the number shown after
      // the x.
      String itemName = serverInfo.address;
      int itemType = serverInfo.timeout;
      int itemId = serverInfo.retries;
      String itemKey = serverInfo.label;
      listener.itemName = itemName;
      listener.itemType = itemType;
      listener.itemId = itemId;
      listener.itemKey = itemKey;

      ImageLoader.displayImageById(itemId, 12, listener.icon);

      TextHelper.setTextWithInt("x", itemType, listener.countText);

      return convertView;
    }

    /**
     * 响应点击物品的事件,弹出使用大量物品的界面
     */
    public class TreasureClickListener implements View.OnClickListener {
      public String itemName;
      public int itemType;
      public int itemId;
      public String itemKey;
      public ImageView icon;
      public TextView countText;

      @Override
      public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 0);
        TreasureUsePanel treasureUsePanel =
            new TreasureUsePanel(activity, tabWindow.tabWindow, itemName, itemType, itemId, itemKey);
        host.pushWindow(treasureUsePanel);
      }
    }
  }
}
