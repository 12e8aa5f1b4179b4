/*
 * Shows the login reward activity as a tab: one row per reward day, each with a title, a gift grid
 * and a claim button, read from LoginRewardData2 in session data 22012. A row is claimable once
 * rewardData.loginDays reaches the day's number (day + 1) and its claimState is 0. After a
 * successful claim the day is marked claimed, the days are re-sorted and the list is re-bound. For
 * type 3 the red dot follows the claimable rows through the autoOpened flag; for types 0 to 2 it
 * follows the seen markers that createTabView reads and setTabSelected writes.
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
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.alert.GameAlertManager;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.activity.ActivityInfo2;
import app.game.client.core.request.activity.GiftItemData;
import app.game.client.image.request.activity.LoginRewardData2;
import app.game.client.image.request.activity.LoginRewardData2.DayReward;
import app.game.client.image.request.activity.Packet22013;
import app.menu.RewardAlert;
import app.treasure.ui.RewardItem;
import app.treasure.ui.TreasureUsePanel;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import app.image.request.ServerConfig;
import game.widget.FillLayout;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Tab window listing daily login rewards from session data 22012. Each row claims one day through
 * request 22013. The tab's red-dot icon is kept in step with actionList by pairing every acquire() with
 * a release().
 */
public class LoginRewardWindow extends AbstractWindow {
    /**
     * Set once the type-3 reminder has shown the icon and acquired a count, so that re-binding
     * rows or later claims do not acquire a second count.
     */
    public boolean autoOpened;
    public ActionListWindow actionList;
    public ActivityInfo2 activityInfo;
    public LoginRewardData2 rewardData;
    public LoginDayAdapter dayAdapter;
    public ListView listView;

    public LoginRewardWindow(GameActivity activity, AbstractWindow dap, ActivityInfo2 activityInfo, ActionListWindow host) {
        super(activity, null);

        setTitle(activityInfo.title);
        this.activityInfo = activityInfo;
        actionList = host;
        autoOpened = false;
    }



    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        // A count is released only while the icon is visible, matching the single acquire made
        // when it was shown; type 3 is left to the row binding and claim logic.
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
                // -1 default, so the dot is not raised again.
                ServerConfig.messageCounts.put(activityInfo.activityId, 1);
            }
        }
    }



    /**
     * Shows the icon and acquires one count on actionList when the dot has not been seen yet, using the
     * same per-type rules that setTabSelected records.
     */
    @Override
    public View createTabView(boolean visible) {
        View tabView = super.createTabView(visible);
        // Type 3 is not handled here; its icon is raised in LoginDayAdapter.getView when a
        // claimable row is bound.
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
        setRightIcon(activityInfo.icon);
        return tabView;
    }



    @Override
    public View createContentView() {
        ViewGroup layout = (ViewGroup) View.inflate(activity, R.layout.game_window_single_layout_with_scrollview, null);
        FrameLayout contentLayout = (FrameLayout) layout.findViewById(R.id.game_content_layout);
        View loginActivities = View.inflate(activity, R.layout.login_activities_layout, null);

        // rewardData must already be loaded under 22012; the description, the row count and every
        // row read from it.
        rewardData = (LoginRewardData2) GameSession.INSTANCE.getData(22012);

        TextView description = (TextView) loginActivities.findViewById(R.id.des_text);
        description.setText(Html.fromHtml(rewardData.description));
        listView = (ListView) loginActivities.findViewById(R.id.item_list);
        dayAdapter = new LoginDayAdapter();

        listView.setAdapter(dayAdapter);
        contentLayout.addView(loginActivities, FillLayout.MATCH_PARENT);
        return layout;
    }



    /**
     * Feeds one day's gift grid from treasureGroup, which LoginDayAdapter.getView sets before each
     * rebind; while it is null the grid is empty.
     */
    public class TreasureAdapter extends BaseAdapter {
        public DayReward treasureGroup;

        @Override
        public int getCount() {
            // gifts must hold at least giftCount entries, since getView reads them by position.
            return treasureGroup == null ? 0 : treasureGroup.giftCount;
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
            TreasureViewHolder holder;
            // A new cell gets a holder that is also its click listener; a recycled cell takes its
            // holder back from the tag.
            if (iv == null) {
                iv = View.inflate(activity, R.layout.treasure_item_activity, null);
                holder = new TreasureViewHolder();
                iv.setOnClickListener(holder);
                holder.nameText = (TextView) iv.findViewById(R.id.treasure_item_name);
                holder.iconView = (ImageView) iv.findViewById(R.id.treasure_item_icon);
                holder.countText = (TextView) iv.findViewById(R.id.treasure_item_count);
                iv.setTag(holder);
            } else {
                holder = (TreasureViewHolder) iv.getTag();
            }

            GiftItemData info = treasureGroup.gifts.get(position);
            // set text and image resource:
            holder.itemId = info.id;
            holder.itemName = info.name;
            holder.itemDesc = info.desc;
            holder.itemCount = info.count;
            // The name is set but hidden; it is still kept on the holder for the TreasureUsePanel
            // that a click opens.
            holder.nameText.setText(info.name);
            holder.nameText.setVisibility(View.GONE);
            TextHelper.appendFormattedDuration(info.count, TextHelper.newBuilder("x"), holder.countText);
            ImageLoader.displayImageById(holder.itemId, 12, holder.iconView);
            return iv;
        }

        /**
         * Keeps the data of the item the cell last showed, rewritten on each bind, so a click
         * opens the panel for the item shown now.
         */
        public class TreasureViewHolder implements View.OnClickListener {
            public int itemId;
            public String itemName;
            public String itemDesc;
            public int itemCount;
            public ImageView iconView;
            public TextView nameText;
            public TextView countText;

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                TreasureUsePanel treasureUsePanel = new TreasureUsePanel(activity, tabWindow.tabWindow, itemName, itemCount,
                        itemId, itemDesc);
                host.openPanel(treasureUsePanel);
            }
        }
    }



    public class LoginDayAdapter extends BaseAdapter {
        /**
         * Claim button listener for one row; dayInfo and dayIndex are rewritten each time the row
         * is bound.
         */
        public class LoginDayViewHolder implements View.OnClickListener {
            public int dayIndex;
            public DayReward dayInfo;
            public TextView titleText;
            public TreasureAdapter giftAdapter;
            public Button rewardButton;
            public GridView giftGrid;
            public ImageView claimedIcon;

            public LoginDayViewHolder(int i) {
                dayIndex = i;
            }

            @Override
            public void onClick(View v) {
                // The clicked day is kept in a final local so the callback updates that day even
                // if this recycled row shows another day by the time the response arrives.
                final DayReward clickedDay = dayInfo;
                // The request carries the day as day + 1 cast to byte, so day 0 is sent as 1.
                GameSession iimp = GameSession.INSTANCE;
                ((Packet22013) iimp.getData(22013)).day = (byte) (dayInfo.day + 1);
                iimp.requestData(false, new RequestCallback() {
                    @Override
                    public void onTaskComplete(RequestTask task) {
                        // Only result code 1 counts as success; any other result shows the error.
                        activity.hideLoading();
                        if (task.errorCode == 1) {
                            ArrayList<RewardItem> list = new ArrayList<RewardItem>();
                            RewardItem rewardItem;
                            for (int i = 0; i < clickedDay.giftCount; i++) {
                                GiftItemData g = clickedDay.gifts.get(i);
                                rewardItem = new RewardItem();
                                rewardItem.name = g.name;
                                rewardItem.count = g.count;
                                rewardItem.type = 4;
                                rewardItem.value = String.valueOf(g.id);
                                rewardItem.selected = false;
                                list.add(rewardItem);
                            }
                            RewardAlert rpopui = new RewardAlert(getAdapter().getWindow().activity, list, (byte) 0);
                            GameAlertManager.show(GameActivity.instance, rpopui);
                            // The row's button and icon are switched only if this holder still
                            // shows the clicked day; otherwise the re-bind below draws the claimed
                            // state.
                            if (dayInfo == clickedDay) {
                                rewardButton.setVisibility(View.INVISIBLE);
                                claimedIcon.setVisibility(View.VISIBLE);
                            }
                            clickedDay.claimState = 1;
                            // remove(Object) drops the clicked day wherever it now sits. The day
                            // is then appended and the list re-sorted, so its final place follows
                            // DayComparator.
                            getAdapter().getWindow().rewardData.days.remove(clickedDay);
                            getAdapter().getWindow().rewardData.days.add(clickedDay);
                            Collections.sort(rewardData.days, rewardData.new DayComparator());

                            // days that are reached but still unclaimed
                            int count = 0;
                            // A day counts when unclaimed and already reached: with loginDays 3,
                            // days 0, 1 and 2 qualify, the same test canReward uses in getView.
                            for (int i = 0, s = rewardData.days.size(); i < s; i++) {
                                if (rewardData.days.get(i).claimState == 0 && rewardData.loginDays - 1 >= rewardData.days
                                        .get(i).day) {
                                    count++;
                                }
                            }

                            // With claimable days left, the icon is raised only if autoOpened has
                            // not already acquired a count.
                            if (activityInfo.type == 3) {
                                if (count > 0) {
                                    if (!autoOpened) {
                                        autoOpened = true;
                                        setIconVisible(true);
                                        actionList.acquire();
                                    }
                                } else {
                                    setIconVisible(false);
                                    actionList.release();
                                }
                            }
                            // Re-binds every row to the days in their re-sorted order.
                            dayAdapter.notifyDataSetChanged();

                        } else {
                            BattleHud.getInstance().toast.showMessage(task.errorMessage);
                        }
                    }
                }, 22013);

            }

            final LoginDayAdapter getAdapter() {
                return LoginDayAdapter.this;
            }
        }

        @Override
        public int getCount() {
            // The row count is dayCount, so days must hold at least that many entries.
            return rewardData.dayCount;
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
            LoginDayViewHolder holder;
            // A new row gets a holder wired as its reward button's listener plus its own gift grid
            // adapter; a recycled row reuses both from the tag.
            if (iv == null) {
                iv = View.inflate(activity, R.layout.login_activities_item, null);
                holder = new LoginDayViewHolder(position);
                holder.titleText = (TextView) iv.findViewById(R.id.item_title);
                holder.rewardButton = (Button) iv.findViewById(R.id.item_button);
                holder.claimedIcon = (ImageView) iv.findViewById(R.id.item_already_get);
                holder.giftGrid = (GridView) iv.findViewById(R.id.item_gift_grid);

                TextHelper.setSelectorColor(0, holder.giftGrid);
                holder.rewardButton.setOnClickListener(holder);
                holder.giftAdapter = new TreasureAdapter();
                holder.giftGrid.setAdapter(holder.giftAdapter);
                iv.setTag(holder);
            } else {
                holder = (LoginDayViewHolder) iv.getTag();
            }
            // dayIndex is reset on each bind because recycled rows move between positions; titles
            // show day + 1, so day 0 appears as day 1.
            DayReward dayInfo = rewardData.days.get(position);
            holder.dayIndex = position;
            holder.dayInfo = dayInfo;
            holder.giftAdapter.treasureGroup = dayInfo;
            holder.giftAdapter.notifyDataSetChanged();
            holder.giftAdapter.notifyDataSetInvalidated();
            // information:
            holder.titleText.setText(String.format(activity.getResources().getText(R.string.day_num).toString(),
                    dayInfo.day + 1));

            // reward button:
            boolean canReward = (dayInfo.claimState == 0 && rewardData.loginDays >= dayInfo.day + 1);
            // With loginDays 2, an unclaimed day 1 gives canReward true, day 2 lies in the future,
            // and a claimed day 0 shows the claimed icon.
            holder.rewardButton.setEnabled(canReward);
            if (canReward) {
                holder.rewardButton.setVisibility(View.VISIBLE);
                holder.claimedIcon.setVisibility(View.GONE);
                holder.rewardButton.setText(R.string.get_reward);
                // reminder:
                if (!autoOpened) {
                    // For type 3 the first claimable row that is bound raises the icon and
                    // acquires one count; autoOpened keeps later rows and rebinds from acquiring
                    // again.
                    if (activityInfo.type == 3) {
                        autoOpened = true;
                        setIconVisible(true);
                        actionList.acquire();
                    }
                }
            } else {
                // A future day keeps a visible button that setEnabled(false) above has already
                // disabled; a reached day that is not claimable has been claimed, so it shows the
                // icon.
                if (rewardData.loginDays < dayInfo.day + 1) {
                    holder.rewardButton.setText(R.string.get_reward);
                    holder.rewardButton.setVisibility(View.VISIBLE);
                    holder.claimedIcon.setVisibility(View.GONE);
                } else {
                    holder.rewardButton.setVisibility(View.INVISIBLE);
                    holder.claimedIcon.setVisibility(View.VISIBLE);
                }
            }

            return iv;
        }

        final LoginRewardWindow getWindow() {
            return LoginRewardWindow.this;
        }
    }



    @Override
    public void onHide() {}



    @Override
    public void onShow() {}



    @Override
    public void onSuspend() {}



    @Override
    public void onRefresh() {}



    @Override
    public void onResume() {}



    @Override
    public View createBottomView() {
        return null;
    }

}
