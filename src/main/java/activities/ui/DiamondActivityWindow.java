/*
 * Shows one diamond activity as a tab: a list of goals, each with progress, a reward grid and a
 * claim button, read from the goal set for activityId in session data 22017. Showing the tab's
 * red-dot icon in createTabView acquires one count on actionList, and each later hiding of it
 * releases one. Claiming a goal sends request 22018; on success the goal is marked claimed, the
 * goals are re-sorted and the list is re-bound. When the activity has a timer, update() counts
 * remainingTime down and redraws countdownText, which exists only after createContentView has run.
 */
package activities.ui;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.alert.GameAlertManager;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.image.request.ServerInfo;
import app.image.request.activity.ActivityInfo2;
import app.game.client.image.request.activity.DiamondActivityData;
import app.game.client.image.request.base.Packet2020;
import app.game.client.image.request.activity.GatherReward;
import app.menu.RewardAlert;
import app.treasure.ui.RewardItem;
import app.treasure.ui.TreasureUsePanel;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import game.widget.FillLayout;
import timer.SlowTimer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Observable;
import java.util.Observer;

public class DiamondActivityWindow extends AbstractWindow implements Observer {

    /**
     * Key used to pick this activity's goal set out of the session data; copied from
     * info.activityId in the constructor.
     */
    public int activityId;
    public ActionListWindow actionList;
    public DiamondActivityData goalData;
    public ActivityInfo2 activityInfo;
    public GoalAdapter goalAdapter;
    public ListView listView;
    public TextView countdownText;
    /**
     * Holds the observers list that createContentView adds this window to, at most once.
     */
    public TargetRankNotifier updateRegistry;
    /**
     * Index of the goal whose claim was clicked most recently; the claim callback writes the
     * updated goal back into tasks at this index.
     */
    public int clickedIndex;

    public DiamondActivityWindow(ActivityInfo2 info, TargetRankNotifier updateRegistry, ActionListWindow host) {
        super(GameActivity.instance, null);
        setTitle(info.title);
        activityInfo = info;
        activityId = info.activityId;
        this.updateRegistry = updateRegistry;
        actionList = host;
    }



    /**
     * Same rules as the login window: selecting the tab while its icon shows releases one count on
     * actionList and records the dot per type.
     */
    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        // A count is released only while the icon is showing, so each release matches the acquire
        // made when the icon was shown. Type 3 is not cleared here; its icon follows the claimable
        // goals in createTabView and the claim callback.
        if (selected && isIconVisible()) {
            if (activityInfo.type == 2) {
                setIconVisible(false);
                actionList.release();
                GameUiUtils.saveRedDotValue(activity, activityInfo.activityId, activityInfo.value);
            } else if (activityInfo.type == 1) {
                setIconVisible(false);
                actionList.release();
                GameUiUtils.saveRedDotDay(activity, activityInfo.activityId);
            } else if (activityInfo.type == 0) {
                setIconVisible(false);
                actionList.release();
                // Storing 1 means the messageCounts lookup in createTabView no longer returns its
                // -1 default, so the dot is not raised again for this activity.
                ServerConfig.messageCounts.put(activityInfo.activityId, 1);
            }
        }
    }



    @Override
    public void update(Observable observable, Object data) {
        // Each call removes 1000 from remainingTime: for example 1500 becomes 500, then -500,
        // which is clamped to 0 so the shown time never goes below zero.
        if (activityInfo.hasTimer) {
            activityInfo.remainingTime -= 1000;
            // time is up:
            if (activityInfo.remainingTime < 0) {
                activityInfo.remainingTime = 0;
            }
            // countdownText is null until createContentView has built the content, so calls before
            // that only adjust the stored time.
            if (countdownText != null) {
                TextHelper.appendFormattedTime(activityInfo.remainingTime,
                        new StringBuilder().append(activity.getResources().getString(R.string.S10610)), countdownText);
            }
        }
    }



    @Override
    public View createTabView(boolean active) {
        View tabView = super.createTabView(active);
        setRightIcon(activityInfo.icon);
        // For type 3 the icon is shown when any goal is reached but unclaimed (state 0 and
        // progress at or above target); the break keeps it to one acquire however many goals
        // qualify.
        if (activityInfo.type == 3) {
            DiamondActivityData data2 = (DiamondActivityData) GameSession.INSTANCE.getData(22017);
            for (int i = 0, s = data2.getGoalSet(activityId).tasks.size(); i < s; i++) {
                Packet2020 task = data2.getGoalSet(activityId).tasks.get(i);
                if (task.state == 0 && task.progress >= task.target) {
                    setIconVisible(true);
                    actionList.acquire();
                    break;
                }
            }
        }

        // Types 0 to 2 use the seen markers that setTabSelected writes: a day marker, a stored
        // value, or an entry in messageCounts.
        if (activityInfo.type == 1) {
            if (!GameUiUtils.isRedDotDayToday(activity, activityInfo.activityId)) {
                setIconVisible(true);
                actionList.acquire();
            }
        } else if (activityInfo.type == 2) {
            if (!GameUiUtils.isRedDotValueToday(activity, activityInfo.activityId, activityInfo.value)) {
                setIconVisible(true);
                actionList.acquire();
            }
        } else if (activityInfo.type == 0) {
            if (ServerConfig.messageCounts.get(activityInfo.activityId, -1) == -1) {
                setIconVisible(true);
                actionList.acquire();
            }
        }
        return tabView;
    }



    @Override
    public View createContentView() {
        // The content is a scrolling single-window layout with the activity list layout placed
        // inside its game_content_layout frame.
        ViewGroup layout = (ViewGroup) View.inflate(activity, R.layout.game_window_single_layout_with_scrollview, null);
        FrameLayout contentLayout = (FrameLayout) layout.findViewById(R.id.game_content_layout);
        View loginActivities = View.inflate(activity, R.layout.login_activities_layout, null);

        // goalData must already hold the goal set for activityId; the description, the adapter's
        // count and every row read from it.
        goalData = (DiamondActivityData) GameSession.INSTANCE.getData(22017);

        countdownText = (TextView) loginActivities.findViewById(R.id.count_down_text);

        // The countdown view is made visible only for timed activities and is filled at once, so
        // it shows a time before the first update() call.
        if (activityInfo.hasTimer) {
            countdownText.setVisibility(View.VISIBLE);
            TextHelper.appendFormattedTime(activityInfo.remainingTime,
                    new StringBuilder().append(activity.getResources().getString(R.string.S10610)), countdownText);
        }
        TextView description = (TextView) loginActivities.findViewById(R.id.des_text);
        description.setText(Html.fromHtml(goalData.getGoalSet(activityId).description));
        listView = (ListView) loginActivities.findViewById(R.id.item_list);
        goalAdapter = new GoalAdapter();

        listView.setAdapter(goalAdapter);

        // The contains check keeps a single entry for this window even if the content view is
        // built more than once.
        if (!updateRegistry.observers.contains(this))
            updateRegistry.observers.add(this);

        contentLayout.addView(loginActivities, FillLayout.MATCH_PARENT);
        return layout;
    }


    @Override
    public void onHide() {}



    @Override
    public void onShow() {}



    @Override
    public void onRefresh() {}



    @Override
    public void onSuspend() {
        SlowTimer.getInstance().deleteObserver(this);
    }



    @Override
    public void onResume() {}



    @Override
    public View createBottomView() {
        return null;
    }

    /**
     * Feeds one goal's reward grid; GoalAdapter.getView sets rewardGroup2 before each rebind, and
     * while it is null the grid is empty.
     */
    public class RewardItemAdapter extends BaseAdapter {
        public Packet2020 rewardGroup2;

        @Override
        public int getCount() {
            // The count comes from giftCount, so rewards must hold at least giftCount entries for
            // the lookups in getView.
            return rewardGroup2 == null ? 0 : rewardGroup2.giftCount;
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
        public View getView(int position, View iv, ViewGroup gv) {
            RewardItemViewHolder holder;
            // A new cell gets a holder that is also the cell's click listener; a recycled cell
            // takes its holder back from the tag.
            if (iv == null) {
                iv = View.inflate(activity, R.layout.treasure_item_small, null);
                holder = new RewardItemViewHolder();
                iv.setOnClickListener(holder);
                holder.iconView = (ImageView) iv.findViewById(R.id.treasure_item_icon);
                holder.countText = (TextView) iv.findViewById(R.id.treasure_item_count);
                iv.setTag(holder);
            } else {
                holder = (RewardItemViewHolder) iv.getTag();
            }

            // The ServerInfo fields map as address to name, timeout to count, retries to item id
            // and label to description; the claim callback uses the same mapping to build
            // RewardItems.
            ServerInfo info = rewardGroup2.rewards.get(position);
            // set text and image resource:
            holder.itemName = info.address;
            holder.itemCount = info.timeout;
            holder.itemId = info.retries;
            holder.itemDesc = info.label;
            ImageLoader.displayImageById(holder.itemId, 12, holder.iconView);
            TextHelper.setTextWithInt("x", holder.itemCount, holder.countText);
            return iv;
        }

        /**
         * Keeps the cell's views and the data of the item it last showed; getView rewrites these
         * fields on every bind, so a click opens TreasureUsePanel for the item the cell shows now.
         */
        public class RewardItemViewHolder implements View.OnClickListener {
            public ImageView iconView;
            public TextView countText;
            public String itemName;
            public int itemCount;
            public int itemId;
            public String itemDesc;

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                TreasureUsePanel treasureUsePanel = new TreasureUsePanel(activity, tabWindow.tabWindow, itemName, itemCount,
                        itemId, itemDesc);
                host.openPanel(treasureUsePanel);
            }

        }
    }

    /**
     * Rows come from the goal set's tasks in list order, which the claim callback re-sorts after
     * each successful claim.
     */
    public class GoalAdapter extends BaseAdapter {
        /**
         * One per row view; it is the claim button's listener and keeps the row's goal and index,
         * both rewritten on every bind.
         */
        public class GoalViewHolder implements View.OnClickListener {
            public Button claimButton;
            public TextView titleText;
            public TextView valueText;
            public ProgressBar progressBar;
            public GridView giftGrid;
            public RewardItemAdapter giftAdapter;
            public Packet2020 goal;
            public ImageView claimedIcon;
            public int goalIndex;

            public GoalViewHolder(int i) {
                goalIndex = i;
            }

            @Override
            public void onClick(View v) {
                // The loading indicator shown here is hidden again on both the success and the
                // error path of the callback.
                activity.showLoading();
                clickedIndex = goalIndex;
                GameSession iimp = GameSession.INSTANCE;
                // The request packet is the session object stored under 22018; its activityId and
                // taskId are filled in before every send.
                GatherReward packet = (GatherReward) iimp.getData(22018);
                packet.activityId = activityInfo.activityId;
                packet.taskId = goalData.getGoalSet(activityId).tasks.get(goalIndex).taskId;
                iimp.requestData(false, new RequestCallback() {
                    @Override
                    public void onTaskComplete(RequestTask task) {
                        // Only errorCode 1 is treated as success; any other code shows
                        // task.errorMessage as a toast.
                        if (task.errorCode == 1) {
                            activity.hideLoading();
                            ArrayList<RewardItem> list = new ArrayList<>();
                            RewardItem rewardItem;
                            // Each reward becomes a RewardItem of type 4 whose value is the item
                            // id as text, so retries 1203 gives "1203".
                            for (int i = 0; i < goal.giftCount; i++) {
                                ServerInfo g = goal.rewards.get(i);
                                rewardItem = new RewardItem();
                                rewardItem.name = g.address;
                                rewardItem.count = g.timeout;
                                rewardItem.type = 4;
                                rewardItem.value = String.valueOf(g.retries);
                                rewardItem.selected = false;
                                list.add(rewardItem);
                            }
                            RewardAlert rpopui = new RewardAlert(getAdapter().getWindow().activity, list, (byte) 0);
                            GameAlertManager.show(GameActivity.instance, rpopui);
                            claimButton.setVisibility(View.INVISIBLE);
                            claimedIcon.setVisibility(View.VISIBLE);
                            // The state is set before sorting, so both the sort and the count
                            // below see this goal as claimed.
                            goal.state = 1;
                            // set day reward state:
                            getAdapter().getWindow().goalData.getGoalSet(activityId).tasks.set(
                                    getAdapter().getWindow().clickedIndex, goal);
                            Collections.sort(goalData.getGoalSet(activityId).tasks, goalData.new TaskComparator());
                            // count ends as the number of goals still claimable, meaning state 0
                            // with progress at or above target.
                            int count = 0;
                            for (int i = 0, s = goalData.getGoalSet(activityId).tasks.size(); i < s; i++) {
                                Packet2020 task2 = goalData.getGoalSet(activityId).tasks.get(i);
                                if (task2.state == 0) {
                                    if (task2.progress >= task2.target) {
                                        count++;
                                    }
                                }
                            }
                            // For type 3 the icon stays while goals remain; otherwise it is hidden
                            // and one count on actionList is released.
                            if (activityInfo.type == 3) {
                                if (count > 0) {
                                    setIconVisible(true);
                                } else {
                                    setIconVisible(false);
                                    actionList.release();
                                }
                            }
                            // Re-binds every row so each one shows the goal now at its position
                            // after the sort.
                            goalAdapter.notifyDataSetChanged();
                        } else {
                            activity.hideLoading();
                            BattleHud.getInstance().toast.showMessage(task.errorMessage);
                        }
                    }
                }, 22018);
            }

            final GoalAdapter getAdapter() {
                return GoalAdapter.this;
            }
        }


        @Override
        public int getCount() {
            // The row count is the goal set's count field, so tasks must hold at least that many
            // entries.
            return goalData.getGoalSet(activityId).count;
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
        public View getView(int position, View iv, ViewGroup parent) {
            GoalViewHolder holder;
            // A new row gets a holder wired as its claim button's listener plus its own reward
            // grid adapter; a recycled row reuses both from the tag.
            if (iv == null) {
                iv = View.inflate(activity, R.layout.diamond_activities_item, null);
                holder = new GoalViewHolder(position);
                holder.titleText = (TextView) iv.findViewById(R.id.item_title);
                holder.valueText = (TextView) iv.findViewById(R.id.item_value_text);
                holder.progressBar = (ProgressBar) iv.findViewById(R.id.item_value_progress);
                holder.claimButton = (Button) iv.findViewById(R.id.item_button);
                holder.claimedIcon = (ImageView) iv.findViewById(R.id.item_already_get);
                holder.giftGrid = (GridView) iv.findViewById(R.id.item_gift_grid);
                holder.giftGrid.setNumColumns(7);
                TextHelper.setSelectorColor(0, holder.giftGrid);
                holder.claimButton.setOnClickListener(holder);
                holder.giftAdapter = new RewardItemAdapter();
                holder.giftGrid.setAdapter(holder.giftAdapter);
                iv.setTag(holder);

            } else {
                holder = (GoalViewHolder) iv.getTag();
            }

            Packet2020 goal = goalData.getGoalSet(activityId).tasks.get(position);
            // goalIndex is reset on each bind because a recycled row may now show another position
            // than the one its holder was built for.
            holder.goalIndex = position;
            holder.goal = goal;
            // set information:
            holder.titleText.setText(goal.title);
            holder.giftAdapter.rewardGroup2 = goal;
            // Both notifications make the reused grid redraw its cells for this goal's rewards.
            holder.giftAdapter.notifyDataSetChanged();
            holder.giftAdapter.notifyDataSetInvalidated();

            // get, show or disable:
            long value = goal.progress > goal.target || goal.state == 1 ? goal.target : goal.progress;
            // The shown value is capped at target, and claimed goals show as full: target 200 with
            // progress 250 shows 200/200 and 100, while progress 50 shows 50/200 and 25.
            holder.valueText.setText(value + "/" + goal.target);
            holder.progressBar.setMax(100);
            // The percentage divides by target, so a zero target throws ArithmeticException; the
            // long multiply keeps value * 100 from overflowing an int.
            holder.progressBar.setProgress((int) (value * 100L / goal.target));
            if (goal.state == 1) { // already claimed:
                holder.claimButton.setVisibility(View.INVISIBLE);
                holder.claimedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.claimButton.setVisibility(View.VISIBLE);
                holder.claimedIcon.setVisibility(View.GONE);
                holder.claimButton.setText(R.string.get_reward);

                // An unclaimed goal keeps its button visible, but it is enabled only once progress
                // reaches target.
                if (goal.progress >= goal.target) {
                    holder.claimButton.setEnabled(true);
                } else {
                    holder.claimButton.setEnabled(false);
                }
            }
            return iv;
        }

        final DiamondActivityWindow getWindow() {
            return DiamondActivityWindow.this;
        }
    }
}
