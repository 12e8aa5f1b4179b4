/*
 * Shows a list of claimable rewards in one of two modes. Mode 0 reads entries from the session's
 * CityDataPacket; mode 1 reads the tasks of the gather group matching the player's current
 * activity id. createTabView loads these packets and shows the right icon when an entry is
 * claimable, meaning unclaimed with progress at or above its target. TaskListAdapter then builds
 * one row per entry, each with a nested GiftGridAdapter for that entry's rewards. A row's button
 * fills and sends a claim request; on success it shows a reward alert, marks the entry claimed,
 * recounts and redraws. In mode 1 the page also observes SlowTimer from bottom-view creation until
 * suspend, counting down the activity timer.
 */
package app.union.ui;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.util.TextHelper;
import timer.SlowTimer;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.treasure.ui.RewardItem;
import app.treasure.ui.TreasureUsePanel;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerInfo;
import app.game.client.image.request.activity.DiamondActivityData;
import app.game.client.image.request.activity.DiamondActivityData.GatherGroup;
import app.game.client.image.request.base.Packet2020;
import app.game.client.image.request.activity.GatherReward;
import app.game.client.image.request.activity.PlayerState;
import app.net.legacy.CityDataPacket;
import app.net.legacy.CityDataPacket.CityItem;
import app.net.legacy.ReadyStatePacket;
import app.menu.RewardAlert;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/** 集结有奖与任务有奖窗口 */
public class RewardPage extends ScrollWindow implements Observer {
  /**
   * Chooses the data source, the title, the bottom view and the request id everywhere in this page
   * and its adapters: 0 uses the CityDataPacket entries, 1 uses the gather group tasks.
   */
  public byte mode;
  public CityDataPacket rewardData;
  public DiamondActivityData gatherData;
  /**
   * Assigned in createTabView and read by both adapters in mode 1, so the list can only be filled
   * after createTabView has run.
   */
  public GatherGroup currentGroup;
  public TaskListAdapter listAdapter;
  /**
   * The player's activity state, fetched in createTabView in mode 1 only; it supplies the activity
   * id for the group lookup, the claim request and the countdown.
   */
  public PlayerState stateInfo;
  public TextView timerText;
  /**
   * Index of the row whose claim is in flight; set on click and read by the response callback
   * instead of the holder's position.
   */
  public int selectedIndex;

  /**
   * 构造函数
   */
  public RewardPage(final GameActivity context, final AbstractWindow parent, final byte mode) {
    super(context, parent);

    this.mode = mode;

    // 设置标题
    this.setTitleRes(mode == 0
        ? R.string.nv01s727
        : R.string.nv01s801);
  }

  @Override
  public View createContent() {
    final ViewGroup view = (ViewGroup) View.inflate(activity, R.layout.noscroll_listview_layout,
        null);
    final ListView lv = (ListView) view.findViewById(R.id.item_list);
    // The adapter is created here, but its counts depend on rewardData or currentGroup, which are
    // assigned later in createTabView.
    listAdapter = new TaskListAdapter();
    lv.setAdapter(listAdapter);
    return view;
  }

  @Override
  public void update(final Observable observable, final Object data) {
    // Runs on each SlowTimer tick, so it only applies in mode 1 after createBottomView registered
    // the observer. It takes 1000 off the remaining time and clamps at zero, e.g. 1500 becomes 500
    // and then 0 instead of -500.
    if (this.mode == 1 && stateInfo.activityInfo.hasTimer) {
      stateInfo.activityInfo.remainingTime -= 1000;
      if (stateInfo.activityInfo.remainingTime < 0) {
        stateInfo.activityInfo.remainingTime = 0;
      }
      if (this.timerText != null) {
        final Resources res = activity.getResources();
        // The builder starts with the label string; TextHelper appends the formatted remaining
        // time and writes the result into timerText.
        final StringBuilder sb = new StringBuilder(res.getString(R.string.S10610));
        TextHelper.appendFormattedTime(stateInfo.activityInfo.remainingTime, sb,
            this.timerText);
      }
    }
  }

  @Override
  public View createTabView(final boolean isLast) {
    final View tabView = super.createTabView(false);
    final GameSession session = GameSession.INSTANCE;
    int count = 0;
    // Both packets are fetched in either mode and kept in fields for the adapters and the click
    // handler; gatherData is only read in mode 1.
    this.rewardData = (CityDataPacket) session.getPacket(5055);
    this.gatherData = (DiamondActivityData) session.getPacket(22017);
    // 任务有奖时
    if (this.mode == 0) {
      CityItem item;
      // Counts the claimable entries. Example: three entries with levels 0, 0, 1 and cost/cooldown
      // 5/5, 2/5, 5/5 give a count of 1, because only the first is unclaimed and complete.
      final int tileCount = rewardData.techs.size();
      for (int j = 0; j < tileCount; j++) {
        item = rewardData.techs.get(j);
        // 尚未领取，achieved>=total
        if (item.level == 0 && item.cost >= item.cooldown) {
          count++;
        }
      }
    } else {
      this.stateInfo = (PlayerState) session.getPacket(22001);
      // When no group matches the activity id, the loop is skipped and the count stays 0.
      this.currentGroup = gatherData.getGroup(stateInfo.activityInfo.activityId);
      if (currentGroup != null) {
        Packet2020 task;
        final int tileCount = currentGroup.tasks.size();
        for (int j = 0; j < tileCount; j++) {
          task = currentGroup.tasks.get(j);
          // 尚未领取，achieved>=total
          if (task.state == 0 && task.progress >= task.target) {
            count++;
          }
        }
      }
    }
    // The right icon is shown only when at least one entry can be claimed; the claim callback
    // repeats this count after each success.
    if (count > 0) {
      setRightIconVisible(true);
    } else {
      setRightIconVisible(false);
    }
    return tabView;
  }

  @Override
  public View createBottomView() {
    // Only mode 1 gets a bottom view, holding the red countdown text. Registering with SlowTimer
    // here is paired with deleteObserver in onSuspend.
    if (mode == 1) {
      final LinearLayout bottomViewLL = new LinearLayout(activity);
      bottomViewLL.setOrientation(LinearLayout.HORIZONTAL);
      bottomViewLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
          ViewGroup.LayoutParams.FILL_PARENT));
      bottomViewLL.setGravity(Gravity.CENTER_VERTICAL);
      timerText = new TextView(activity);
      timerText.setTextColor(0xFFFF0000);
      timerText.setTextSize(20.0F);
      bottomViewLL.addView(timerText);
      // 添加观察者
      SlowTimer.getInstance().addObserver(this);
      return bottomViewLL;
    } else {
      return null;
    }
  }

  @Override
  public void onRefresh() {

  }

  @Override
  public void onHide() {

  }

  @Override
  public void onShow() {

  }

  @Override
  public void onResume() {

  }

  @Override
  public void onSuspend() {
    if (mode == 1) {
      SlowTimer.getInstance().deleteObserver(this);
    }
  }

  /**
   * Supplies one row per reward entry of the current mode; each row's views live in a
   * TaskItemHolder stored as the view tag.
   */
  public class TaskListAdapter extends BaseAdapter {

    public TaskListAdapter() {}

    @Override
    public int getCount() {
      // Mode 1 counts the group's task list, while mode 0 uses the packet's techCount field rather
      // than the size of techs.
      if (mode == 1) {
        return currentGroup.tasks.size();
      } else {
        return rewardData.techCount;
      }
    }

    @Override
    public Object getItem(int position) {
      // Both getItem and getItemId return the position itself; rows fetch their data by index
      // directly.
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      TaskItemHolder holder = null;
      // A new row gets its own holder and gift adapter. A recycled row keeps its holder, so the
      // holder's position and the gift adapter's groupIndex are repointed to the new row, and the
      // grid is refreshed to show that row's rewards.
      if (convertView == null) {
        convertView = View.inflate(activity, R.layout.diamond_activities_item, null);
        holder = new TaskItemHolder(convertView, position);
        convertView.setTag(holder);
      } else {
        holder = (TaskItemHolder) convertView.getTag();
        // 复用的行要对应当前位置
        holder.position = position;
        holder.giftAdapter.groupIndex = position;
        holder.giftAdapter.notifyDataSetChanged();
      }

      // 显示内容
      if (mode == 0) {
        // In mode 0, cost and cooldown serve as progress and maximum for both the text and the
        // bar, and level 1 marks an entry as claimed.
        final CityItem item = rewardData.techs.get(position);
        holder.titleText.setText(item.label);
        TextHelper.appendIntToView(new StringBuilder().append(item.cost).append("/"),
            item.cooldown, holder.valueText);
        holder.progressBar.setMax(item.cooldown);
        holder.progressBar.setProgress(item.cost);
        if (item.level == 1) {
          holder.rewardButton.setVisibility(View.INVISIBLE);
          holder.rewardedIcon.setVisibility(View.VISIBLE);
        } else {
          holder.rewardButton.setVisibility(View.VISIBLE);
          holder.rewardedIcon.setVisibility(View.GONE);
          holder.rewardButton.setText(R.string.get_reward);
          if (item.cost >= item.cooldown) {
            holder.rewardButton.setEnabled(true);
          } else {
            holder.rewardButton.setEnabled(false);
          }
        }
      } else {
        final Packet2020 task = currentGroup.tasks.get(position);
        holder.titleText.setText(task.title);
        // Progress is capped at the target when it overshoots or the task is already claimed.
        // Example: progress 12 and target 10 show "10/10"; progress 3 and target 10 show "3/10".
        long prog = task.progress;
        // 超出部分不显示；
        if (prog > task.target || task.state == 1) {
          prog = task.target;
        }
        holder.valueText.setText(prog + "/" + task.target);
        holder.progressBar.setMax(100);

        // The bar runs from 0 to 100. The percentage is computed in long before the cast, e.g. 3 *
        // 100 / 10 = 30.
        holder.progressBar.setProgress((int) (prog * 100 / task.target));
        if (task.state == 1) {
          holder.rewardButton.setVisibility(View.INVISIBLE);
          holder.rewardedIcon.setVisibility(View.VISIBLE);
        } else {
          holder.rewardButton.setVisibility(View.VISIBLE);
          holder.rewardedIcon.setVisibility(View.GONE);
          holder.rewardButton.setText(R.string.get_reward);
          // The button is enabled only once the capped progress reaches the target; claimed tasks
          // hide it and show the claimed icon.
          if (prog >= task.target) {
            holder.rewardButton.setEnabled(true);
          } else {
            holder.rewardButton.setEnabled(false);
          }
        }
      }
      return convertView;
    }

    /**
     * Holds one row's views and handles its claim button. Its position is refreshed on reuse, so a
     * click always claims the row currently shown.
     */
    public class TaskItemHolder implements View.OnClickListener {
      public int position;
      public TextView titleText;
      public TextView valueText;
      public ProgressBar progressBar;
      public Button rewardButton;
      public GridView giftGrid;
      public ImageView rewardedIcon;
      public GiftGridAdapter giftAdapter;

      public TaskItemHolder(final View itemView, final int position) {
        this.position = position;
        titleText = (TextView) itemView.findViewById(R.id.item_title);
        valueText = (TextView) itemView.findViewById(R.id.item_value_text);
        rewardButton = (Button) itemView.findViewById(R.id.item_button);
        progressBar = (ProgressBar) itemView.findViewById(R.id.item_value_progress);
        rewardedIcon = (ImageView) itemView.findViewById(R.id.item_already_get);
        giftGrid = (GridView) itemView.findViewById(R.id.item_gift_grid);
        // The reward grid is fixed at five columns per row.
        giftGrid.setNumColumns(5);
        TextHelper.setSelectorColor(0, giftGrid);
        // 领取按钮事件
        rewardButton.setOnClickListener(this);
        // The gift adapter starts on the holder's first position; getView moves its groupIndex
        // when the row is recycled.
        giftAdapter = new GiftGridAdapter(position);
        giftGrid.setAdapter(giftAdapter);
      }

      @Override
      public void onClick(View v) {
        // The loading indicator is shown before the request is built, and both branches of the
        // callback hide it again.
        activity.showLoading();
        selectedIndex = position;
        if (mode == 0) {
          // 任务有奖
          final ReadyStatePacket rsp = (ReadyStatePacket) GameSession.INSTANCE.getPacket(5056);
          rsp.value = rewardData.techs.get(selectedIndex).code;
        } else {
          // 集结有奖
          final GatherReward gather = (GatherReward) GameSession.INSTANCE.getPacket(22018);
          gather.activityId = stateInfo.activityInfo.activityId;
          gather.taskId = currentGroup.tasks.get(selectedIndex).taskId;
        }
        final RequestCallback rc = new RequestCallback() {
          @Override
          public void onTaskComplete(final RequestTask task) {
            // Only error code 1 is handled as success; any other code hides the loading indicator
            // and toasts the server's error message.
            if (task.errorCode == 1) {
              activity.hideLoading();
              // 显示弹窗
              ArrayList<RewardItem> itemList = new ArrayList<RewardItem>();
              CityItem item = null;
              Packet2020 task2 = null;
              int giftCount = 0;
              if (mode == 0) {
                item = rewardData.techs.get(selectedIndex);
              } else {
                task2 = currentGroup.tasks.get(selectedIndex);
              }
              if (mode == 0) {
                // The reward count comes from subCount or rewardCount, and k indexes subItems or
                // rewards up to that count, so each count must not exceed its list's size.
                giftCount = item.subCount;
              } else {
                giftCount = task2.rewardCount;
              }
              RewardItem rewardItem = null;
              for (int k = 0; k < giftCount; k++) {
                ServerInfo giftItem = null;
                if (mode == 0) {
                  giftItem = item.subItems.get(k);
                } else {
                  giftItem = task2.rewards.get(k);
                }
                // Each gift becomes a RewardItem for the alert, with type 4, its count and its id
                // as a string, and received set to false.
                rewardItem = new RewardItem();
                rewardItem.name = giftItem.address;
                rewardItem.count = giftItem.timeout;
                rewardItem.type = 4;
                rewardItem.value = String.valueOf(giftItem.retries);
                rewardItem.received = false;
                itemList.add(rewardItem);
              }
              final RewardAlert alert = new RewardAlert(activity, itemList, (byte) 0);
              GameAlertManager.show(GameActivity.instance, alert);
              // The flip is applied to this holder's row view while it still shows the claimed row.
              if (position == selectedIndex) {
                rewardButton.setVisibility(View.INVISIBLE);
                rewardedIcon.setVisibility(View.VISIBLE);
              }
              // 记录内容
              if (mode == 0) {
                item.level = 1;
                rewardData.techs.remove(selectedIndex);
                rewardData.techs.add(selectedIndex, item);
                final int tileCount = rewardData.techs.size();
                int count = 0;
                for (int j = 0; j < tileCount; j++) {
                  item = rewardData.techs.get(j);
                  // 尚未领取，achieved>=total
                  if (item.level == 0 && item.cost >= item.cooldown) {
                    count++;
                  }
                }
                if (count > 0) {
                  setRightIconVisible(true);
                } else {
                  setRightIconVisible(false);
                }
              } else {
                task2.state = 1;
                currentGroup.tasks.remove(selectedIndex);
                currentGroup.tasks.add(selectedIndex, task2);
                final int tileCount = currentGroup.tasks.size();
                int count = 0;
                for (int j = 0; j < tileCount; j++) {
                  task2 = currentGroup.tasks.get(j);
                  // 尚未领取，achieved>=total
                  if (task2.state == 0 && task2.progress >= task2.target) {
                    count++;
                  }
                }
                if (count > 0) {
                  setRightIconVisible(true);
                } else {
                  setRightIconVisible(false);
                }
              }
              // Redrawing the list lets getView hide the button of the claimed entry on whichever
              // row now shows it.
              listAdapter.notifyDataSetChanged();
            } else {
              activity.hideLoading();
              BattleHud.getInstance().toast.show(task.errorMessage);
            }
          }
        };
        // 发送领取请求
        GameSession.INSTANCE.sendWithFlag(false, rc, (mode == 0)
            ? 5056
            : 22018);
      }
    }
  }

  /**
   * Lists the rewards of the entry at groupIndex in the current mode; TaskListAdapter repoints
   * groupIndex when it reuses a row.
   */
  public class GiftGridAdapter extends BaseAdapter {

    public int groupIndex;

    public GiftGridAdapter(int index) {
      groupIndex = index;
    }

    @Override
    public int getCount() {
      if (mode == 0) {
        return rewardData.techs.get(groupIndex).subCount;
      } else {
        return currentGroup.tasks.get(groupIndex).rewardCount;
      }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
      GiftItemHolder holder = null;
      if (convertView == null) {
        // The click listener is attached once per created cell. The holder it points to is rebound
        // on every getView, so a click opens whatever gift the cell shows now.
        convertView = View.inflate(activity, R.layout.treasure_item, null);
        holder = new GiftItemHolder();
        convertView.setOnClickListener(holder);
        holder.icon = (ImageView) convertView.findViewById(R.id.treasure_item_icon);
        holder.countText = (TextView) convertView.findViewById(R.id.treasure_item_count);
        holder.nameText = (TextView) convertView.findViewById(R.id.treasure_item_name);
        convertView.setTag(holder);
      } else {
        holder = (GiftItemHolder) convertView.getTag();
      }
      // 显示内容, 点击后显示单独窗口
      ServerInfo giftItem = null;
      if (mode == 0) {
        giftItem = rewardData.techs.get(groupIndex).subItems.get(position);
      } else {
        giftItem = currentGroup.tasks.get(groupIndex).rewards.get(position);
      }
      // 记录变量
      final String itemName = giftItem.address;
      final int itemCount = giftItem.timeout;
      final int itemId = giftItem.retries;
      final String itemKey = giftItem.label;
      holder.itemName = itemName;
      holder.count = itemCount;
      holder.itemId = itemId;
      holder.itemKey = itemKey;
      // 图标样式统一为小图标12
      ImageLoader.displayImageById(itemId, 12, holder.icon);
      // The count text is shown as "x" followed by the number.
      TextHelper.setTextWithInt("x", itemCount, holder.countText);
      holder.nameText.setText(itemName);

      return convertView;
    }

    /**
     * Opens a TreasureUsePanel for the bound gift, with RewardPage's parent as the panel's parent,
     * and pushes it onto the host window stack.
     */
    public class GiftItemHolder implements View.OnClickListener {
      public ImageView icon;
      public TextView countText;
      public TextView nameText;
      public String itemName;
      public int count;
      public int itemId;
      public String itemKey;

      @Override
      public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 0);
        final TreasureUsePanel usePanel = new TreasureUsePanel(activity,
            RewardPage.this.parent, itemName, count, itemId, itemKey);
        host.push(usePanel);
      }
    }
  }
}
