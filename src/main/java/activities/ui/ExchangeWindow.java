/*
 * Shows one exchange activity as a tab page: a countdown, an HTML description and a list of
 * exchanges. Each exchange row shows its reward, used/max times, a grid of required materials and
 * a button that sends request 22015. Exchange data comes from cached request 22014 and held
 * amounts from request 8005; after a successful exchange both are requested again, and the 22014
 * reply refreshes the dot and the list. Red dot state stays in step with the parent
 * ActionListWindow: each time this page shows its dot it calls acquire once, and each time it
 * clears it, release once. Countdown ticks arrive through Observer.update.
 */
package activities.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.image.request.activity.ActivityInfo2;
import app.game.client.image.request.activity.Packet22014;
import app.game.client.image.request.activity.Packet22015;
import app.game.client.image.request.buff.HornManager;
import app.image.request.item.TreasureItem;
import app.menu.RewardAlert;
import app.treasure.ui.RewardItem;
import app.treasure.ui.TreasureUsePanel;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import game.widget.FillLayout;
import timer.SlowTimer;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ExchangeWindow extends AbstractWindow implements RequestCallback, Observer {
    /**
     * Holds the cached request 22014 data. refreshItems and onTaskComplete replace it, and both
     * adapters read the exchanges for activityId from it.
     */
    public Packet22014 exchangeData;
    public TextView countdownView;
    public ExchangeAdapter adapter;
    public ListView itemList;

    /**
     * Row index of the last pressed exchange button, read when the 22015 reply arrives to build
     * the reward that is shown.
     */
    public int selectedIndex;
    public int activityId;
    public ActivityInfo2 item;
    /**
     * Parent tab whose dot count goes up by one each time this page shows its dot and down by one
     * each time it clears it.
     */
    public ActionListWindow parentWindow;
    public TargetRankNotifier manager;

    public ExchangeWindow(GameActivity host, AbstractWindow parent, ActivityInfo2 item, TargetRankNotifier manager, ActionListWindow parentWindow) {
        super(host, null);
        this.setTitle(item.title);
        this.activityId = item.activityId;
        this.item = item;
        this.manager = manager;
        this.parentWindow = parentWindow;
    }

    @Override
    public void setTabSelected(boolean isCurrentTab) {
        super.setTabSelected(isCurrentTab);
        // Opening the tab clears a shown dot, releases one parent count and records the dot as
        // seen, so createTabView will not show it again. Type 2 stores the item value, type 1 the
        // current day, and type 0 puts 1 under the activityId in messageCounts. Type 3 keeps its
        // dot here, and refreshItems decides it.
        if (isCurrentTab && this.isIconVisible()) {
            if (this.item.type == 2) {
                this.setIconVisible(false);
                this.parentWindow.release();
                GameUiUtils.saveRedDotValue(this.activity, this.item.activityId, this.item.value);
            } else if (this.item.type == 1) {
                this.setIconVisible(false);
                this.parentWindow.release();
                GameUiUtils.saveRedDotDay(this.activity, this.item.activityId);
            } else if (this.item.type == 0) {
                this.setIconVisible(false);
                this.parentWindow.release();
                ServerConfig.messageCounts.put(this.item.activityId, 1);
            }
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public View createBottomView() {
        return null;
    }

    /**
     * The red dot is always cleared first, releasing one parent count if it was shown. In noticeMode 3 the dot
     * is shown again when at least one exchange can be done right now.
     */
    public void refreshItems() {
        this.setRightIcon(this.item.icon);
        if (this.isIconVisible()) {
            this.setIconVisible(false);
            this.parentWindow.release();
        }

        // Re-read from the session cache, so the adapters that read exchangeData afterwards see
        // the latest 22014 data.
        this.exchangeData = (Packet22014) GameSession.INSTANCE.getRequest(22014);
        if (this.item.type == 3) {
            // Request 8005 supplies inventory counts. When getItem returns null, the material can
            // still count only if its kind is 7 or 9 and its ownedCount is high enough.
            HornManager stuff = (HornManager) GameSession.INSTANCE.getRequest(8005);

            // all counts the satisfied materials. The first exchange with every material satisfied
            // and uses left shows the dot and ends the loop, so one call acquires at most one
            // parent count. Example: needs of 3 and 2 against holdings of 5 and 2, with usedTimes
            // 1 of maxTimes 3, give all = 2 of 2, and the dot is shown.
            for (int j = 0, size = this.exchangeData.getActivity(this.activityId).exchanges.size(); j < size; ++j) {
                Packet22014.Exchange item = this.exchangeData.getActivity(this.activityId).exchanges.get(j);
                int k = 0;

                int all;
                for (all = 0; k < item.materials.size(); ++k) {
                    Packet22014.Material _item = item.materials.get(k);
                    TreasureItem stuffItem = stuff.getItem(_item.itemId);
                    if (stuffItem != null) {
                        if (stuffItem.count >= _item.requiredCount) {
                            ++all;
                        }
                    } else if ((_item.kind == (byte) 7 || _item.kind == (byte) 9) && _item.ownedCount >= _item.requiredCount) {
                        ++all;
                    }
                }

                if (all == item.materials.size() && item.usedTimes < item.maxTimes && this.item.type == 3) {
                    this.setIconVisible(true);
                    this.parentWindow.acquire();
                    break;
                }
            }
        }

    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            case 22014:
                this.activity.hideLoading();
                this.exchangeData = (Packet22014) task;
                // An activity with count 0 only gets a toast; the list and the dot are left as
                // they were.
                if (this.exchangeData.getActivity(this.activityId).count == 0) {
                    BattleHud.getInstance().toast.show("COUNT 0 ERROR");
                } else {
                    this.refreshItems();
                    this.adapter.notifyDataSetChanged();
                }
                break;


            case 22015:
                // errorCode 1 is handled as success. The reward of the exchange at selectedIndex
                // is shown, then requests 8005 and 22014 are sent with targetId set to this
                // activity. Loading stays up until the 22014 reply reaches the case above and
                // hides it.
                if (task.errorCode == 1) {
                    ArrayList<RewardItem> rewards = new ArrayList<>();
                    Packet22014.Exchange item = this.exchangeData.getActivity(this.activityId).exchanges.get(this.selectedIndex);
                    RewardItem reward = new RewardItem();
                    reward.name = item.rewardName;
                    reward.count = item.rewardCount;
                    reward.type = 4;
                    reward.icon = String.valueOf(item.rewardIcon);
                    reward.clickable = false;
                    rewards.add(reward);
                    RewardAlert alert = new RewardAlert(this.activity, rewards, (byte) 0);
                    GameAlertManager.show(GameActivity.instance, alert);
                    ((Packet22014) GameSession.INSTANCE.getRequest(22014)).targetId = this.activityId;
                    GameSession.INSTANCE.sendRequests(false, this, 8005, 22014);
                } else {
                    // Any other code hides the loading shown by the button click and displays the
                    // server's message.
                    this.activity.hideLoading();
                    BattleHud.getInstance().toast.show(task.errorMessage);
                }
                break;
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        // Each timer notification subtracts 1000 from remainingTime and clamps it at zero, so 1500
        // becomes 500 and then 0. The label is rewritten only once the content view has created
        // it.
        if (this.item.hasTimer) {
            this.item.remainingTime -= 1000L;
            if (this.item.remainingTime < 0L) {
                this.item.remainingTime = 0L;
            }

            if (this.countdownView != null)
                TextHelper.appendFormattedTime(this.item.remainingTime, (new StringBuilder()).append(this.activity.getResources().getString(R.string.S10610)), this.countdownView);
        }
    }

    /**
     * refreshItems runs first and releases the parent count of a shown dot. A notice mode that still counts as
     * unseen then shows the dot and acquires one count.
     */
    @Override
    public View createTabView(boolean isCurrentTab) {
        View root = super.createTabView(isCurrentTab);
        this.refreshItems();
        if (this.item.type == 1) {
            if (!GameUiUtils.isRedDotDayToday(this.activity, this.item.activityId)) {
                this.setIconVisible(true);
                this.parentWindow.acquire();
            }
        } else if (this.item.type == 2) {
            if (!GameUiUtils.isRedDotValueToday(this.activity, this.item.activityId, this.item.value)) {
                this.setIconVisible(true);
                this.parentWindow.acquire();
            }
        } else if (this.item.type == 0) {
            int value = ServerConfig.messageCounts.get(this.item.activityId, -1);
            if (value == -1) {
                this.setIconVisible(true);
                this.parentWindow.acquire();
            }
        }
        return root;
    }

    @Override
    public View createContentView() {
        ViewGroup content = (ViewGroup) View.inflate(this.activity, R.layout.game_window_single_layout_with_scrollview, null);
        FrameLayout layout = (FrameLayout) content.findViewById(R.id.game_content_layout);
        ViewGroup activitiesLayout = (ViewGroup) View.inflate(this.activity, R.layout.login_activities_layout, null);
        this.countdownView = (TextView) activitiesLayout.findViewById(R.id.count_down_text);
        if (this.item.hasTimer) {
            countdownView.setVisibility(View.VISIBLE);
            TextHelper.appendFormattedTime(this.item.remainingTime, (new StringBuilder()).append(this.activity.getResources().getString(R.string.S10610)), this.countdownView);
        }

        TextView tdesView = (TextView) activitiesLayout.findViewById(R.id.des_text);
        // The description is rendered as HTML from exchangeData, which refreshItems fills when
        // createTabView runs.
        tdesView.setText(Html.fromHtml(this.exchangeData.getActivity(this.activityId).description));

        this.itemList = (ListView) activitiesLayout.findViewById(R.id.item_list);
        this.adapter = new ExchangeWindow.ExchangeAdapter();
        this.itemList.setAdapter(this.adapter);
        // The contains check keeps this window listed only once in the shared notifier, even if
        // the content view is built again.
        if (!this.manager.windows.contains(this)) {
            this.manager.windows.add(this);
        }
        layout.addView(activitiesLayout, FillLayout.MATCH_PARENT);
        return content;
    }

    @Override
    public void onSuspend() {
        // Stops countdown updates from SlowTimer while the window is suspended.
        SlowTimer.getInstance().deleteObserver(this);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
    }

    public class ExchangeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from count, not from exchanges.size(). getView indexes exchanges
            // by position, so count must not exceed the list size.
            return ExchangeWindow.this.exchangeData.getActivity(ExchangeWindow.this.activityId).count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ExchangeWindow.ExchangeAdapter.ExchangeViewHolder holder;
            // Rows are recycled. A new row stores a fresh holder in its tag, and a reused row
            // takes its holder back, so every field below is rebound for the new position.
            if (convertView == null) {
                convertView = View.inflate(ExchangeWindow.this.activity, R.layout.exchange_activity_item, null);
                holder = new ExchangeWindow.ExchangeAdapter.ExchangeViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ExchangeWindow.ExchangeAdapter.ExchangeViewHolder) convertView.getTag();
            }

            final Packet22014.Exchange exchangeItem = ExchangeWindow.this.exchangeData.getActivity(ExchangeWindow.this.activityId).exchanges.get(position);

            // Even rows use the light background and odd rows the dark one.
            convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_selector_list_item : R.drawable.bg_selector_list_item_dark);

            ImageLoader.displayImageById(exchangeItem.rewardIcon, 12, holder.icon);
            TextHelper.appendIntToView(TextHelper.newBuilder("x"), exchangeItem.rewardCount, holder.targetCount);
            // Renders used/max, for example "1/3".
            TextHelper.appendIntToView(new StringBuilder(String.valueOf(exchangeItem.usedTimes)).append("/"), exchangeItem.maxTimes, holder.ownedCount);
            // The nested material grid is pointed at this row's exchange, because a recycled
            // holder may still hold the previous row's.
            holder.giftAdapter.exchangeData = exchangeItem;
            holder.giftAdapter.notifyDataSetChanged();
            holder.giftAdapter.notifyDataSetInvalidated();
            // A new listener is made on each bind to capture this position and exchange.
            // selectedIndex is set before 22015 is sent, so the reply can find the reward.
            holder.exchangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExchangeWindow.this.selectedIndex = position;
                    ExchangeWindow.this.activity.showLoading();
                    Packet22015 param = (Packet22015) GameSession.INSTANCE.getRequest(22015);
                    param.activityId = ExchangeWindow.this.activityId;
                    param.exchangeId = exchangeItem.id;
                    GameSession.INSTANCE.sendRequest(ExchangeWindow.this, 22015);
                }
            });
            // An exhausted exchange gets a disabled button and a red used/max. Otherwise the
            // button is enabled only when every material passes the same test refreshItems uses.
            if (exchangeItem.usedTimes == exchangeItem.maxTimes) {
                holder.exchangeButton.setEnabled(false);
                holder.ownedCount.setTextColor(ExchangeWindow.this.activity.getResources().getColor(R.color.red));
            } else {
                holder.ownedCount.setTextColor(ExchangeWindow.this.activity.getResources().getColor(R.color.white));
                HornManager stuff = (HornManager) GameSession.INSTANCE.getRequest(8005);
                boolean founded = true;

                // The first failing material stops the loop. Example: needs of 3 and 2 against
                // holdings of 5 and 1 fail on the second, so the button is disabled. A material
                // that is neither in inventory nor of kind 7 or 9 always fails.
                for (int j = 0, size = ExchangeWindow.this.exchangeData.getActivity(ExchangeWindow.this.activityId).exchanges.get(position).materials.size(); j < size; ++j) {
                    Packet22014.Exchange exchange = ExchangeWindow.this.exchangeData.getActivity(ExchangeWindow.this.activityId).exchanges.get(position);
                    Packet22014.Material _item = exchange.materials.get(j);
                    TreasureItem stuffItem = stuff.getItem(_item.itemId);
                    if (stuffItem != null) {
                        if (stuffItem.count < _item.requiredCount) {
                            founded = false;
                            break;
                        }
                    } else if (_item.kind == 7 || _item.kind == 9) {
                        if (_item.ownedCount < _item.requiredCount) {
                            founded = false;
                            break;
                        }
                    } else {
                        founded = false;
                        break;
                    }
                }

                holder.exchangeButton.setEnabled(founded);
            }

            // Stored so that a tap on the reward icon opens TreasureUsePanel for the row currently
            // bound to this holder.
            holder.rewardName = exchangeItem.rewardName;
            holder.rewardCount = exchangeItem.rewardCount;
            holder.rewardType = exchangeItem.rewardIcon;
            holder.rewardKey = exchangeItem.rewardDescription;
            return convertView;
        }

        public class ExchangeViewHolder implements View.OnClickListener {
            public ImageView icon;
            public TextView ownedCount;
            public TextView targetCount;
            public Button exchangeButton;
            public GridView giftGrid;
            public ExchangeWindow.GiftAdapter giftAdapter;

            public String rewardName;
            public int rewardCount;
            public int rewardType;
            public String rewardKey;

            public ExchangeViewHolder(View convertView) {
                this.icon = (ImageView) convertView.findViewById(R.id.exchange_icon);
                // The holder handles icon taps itself, using the reward fields set during the last
                // bind.
                this.icon.setOnClickListener(this);
                this.ownedCount = (TextView) convertView.findViewById(R.id.exchange_count);
                this.targetCount = (TextView) convertView.findViewById(R.id.exchange_target_count);
                this.exchangeButton = (Button) convertView.findViewById(R.id.item_button);
                this.giftGrid = (GridView) convertView.findViewById(R.id.item_gift_grid);
                this.giftGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
                this.giftAdapter = new ExchangeWindow.GiftAdapter();
                this.giftGrid.setAdapter(this.giftAdapter);
                convertView.requestLayout();
            }

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                TreasureUsePanel dialog = new TreasureUsePanel(activity, ExchangeWindow.this.tabWindow.tabWindow, this.rewardName, this.rewardCount, this.rewardType, this.rewardKey);
                host.showPanel(dialog);
            }
        }
    }

    public class GiftAdapter extends BaseAdapter {
        public Packet22014.Exchange exchangeData;

        public GiftAdapter() {
        }

        @Override
        public int getCount() {
            // An adapter with no exchange bound yet shows no cells.
            return this.exchangeData != null ? this.exchangeData.materialCount : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GiftAdapter.GiftHolder holder;
            if (convertView == null) {
                holder = new GiftAdapter.GiftHolder();
                convertView = View.inflate(ExchangeWindow.this.activity, R.layout.exchange_stuff_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.treasure_item_icon);
                holder.icon.setOnClickListener(holder);
                holder.countView = (TextView) convertView.findViewById(R.id.treasure_item_count);
                convertView.setTag(holder);
            } else {
                holder = (GiftAdapter.GiftHolder) convertView.getTag();
            }

            final Packet22014.Material item = this.exchangeData.materials.get(position);

            ImageLoader.displayImageById(item.iconId, 12, holder.icon);
            HornManager stuff = (HornManager) GameSession.INSTANCE.getRequest(8005);
            TreasureItem stuffItem = stuff.getItem(item.itemId);
            // A material held in inventory shows the inventory count; kind 7 or 9 shows
            // ownedCount; anything else shows 0. A zero count is drawn as a red 0 and a white
            // /required through HTML. At or above the requirement the text is plain green, for
            // example 4/3, and below it white, for example 2/3.
            if (stuffItem != null) {
                if (stuffItem.count == 0) {
                    String countText = TextHelper.newBuilder("<font color=\"#FF0000\">0</font><font color=\"#FFFFFF\">/").append(String.valueOf(item.requiredCount)).append("</font>").toString();
                    holder.countView.setText(Html.fromHtml(countText));
                } else if (stuffItem.count >= item.requiredCount) {
                    holder.countView.setText(String.valueOf(stuffItem.count) + "/" + String.valueOf(item.requiredCount));

                    holder.countView.setTextColor(ExchangeWindow.this.activity.getResources().getColor(R.color.green));
                } else {
                    holder.countView.setText(String.valueOf(stuffItem.count) + "/" + String.valueOf(item.requiredCount));
                    holder.countView.setTextColor(ExchangeWindow.this.activity.getResources().getColor(R.color.white));
                }

                // bind stores name, shown count, iconId and description in that order, and onClick
                // passes them to TreasureUsePanel.
                holder.bind(item.name, stuffItem.count, item.iconId, item.description);
            } else if (item.kind == 7 || item.kind == 9) {

                holder.countView.setText(String.valueOf(item.ownedCount));

                if (item.ownedCount == 0) {
                    String countText = TextHelper.newBuilder("<font color=\"#FF0000\">0</font><font color=\"#FFFFFF\">/").append(String.valueOf(item.requiredCount)).append("</font>").toString();
                    holder.countView.setText(Html.fromHtml(countText));

                } else if (item.ownedCount >= item.requiredCount) {
                    holder.countView.setText(String.valueOf(item.ownedCount) + "/" + String.valueOf(item.requiredCount));
                    holder.countView.setTextColor(ExchangeWindow.this.activity.getResources().getColor(R.color.green));

                } else {
                    holder.countView.setText(String.valueOf(item.ownedCount) + "/" + String.valueOf(item.requiredCount));
                    holder.countView.setTextColor(ExchangeWindow.this.activity.getResources().getColor(R.color.white));
                }

                holder.bind(item.name, item.ownedCount, item.iconId, item.description);
            } else {
                String countText = TextHelper.newBuilder("<font color=\"#FF0000\">0</font><font color=\"#FFFFFF\">/").append(String.valueOf(item.requiredCount)).append("</font>").toString();

                holder.countView.setText(Html.fromHtml(countText));
                holder.bind(item.name, 0, item.iconId, item.description);
            }

            return convertView;
        }

        public class GiftHolder implements View.OnClickListener {
            public ImageView icon;
            public TextView countView;

            public String itemKey;
            public int itemCount;
            public int itemLevel;
            public String itemName;

            public GiftHolder() {
            }

            public void bind(String itemKey, int itemCount, int itemLevel, String itemName) {
                this.itemKey = itemKey;
                this.itemCount = itemCount;
                this.itemLevel = itemLevel;
                this.itemName = itemName;
            }

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // The panel opens on the window two levels up the tabWindow chain, using the
                // values stored by the last bind.
                TreasureUsePanel dialog = new TreasureUsePanel(activity, ExchangeWindow.this.tabWindow.tabWindow, this.itemKey, this.itemCount, this.itemLevel, this.itemName);
                host.showPanel(dialog);
            }
        }
    }
}
