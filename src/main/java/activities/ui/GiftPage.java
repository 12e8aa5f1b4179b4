/*
 * Shows one of two reward lists from the activity data fetched by id 22023 as rows, each with a
 * progress bar, a grid of gift items and a claim button. The adapter's constructor points the
 * page's rewards and rewardCount at the first or second list, so it must run before any row is
 * drawn. A claim writes the reward id into the shared 22024 request object and sends it with this
 * page as callback. The reply marks the reward claimed, shows its items in an alert, updates the
 * parent page's red tips and icon, then re-sorts and redraws. Tapping a gift item opens a panel
 * for that item in the host window.
 */
package activities.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.activity.ActivityData;
import app.game.client.core.request.activity.GiftItemData;
import app.game.client.image.request.activity.ReturnRewardEvent;
import app.game.client.core.request.activity.RewardData;
import app.menu.RewardAlert;
import app.alert.GameAlertManager;
import app.treasure.ui.RewardItem;
import app.treasure.ui.TreasureUsePanel;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;
import app.util.TextHelper;

import java.util.ArrayList;
import java.util.Collections;

public class GiftPage extends ScrollWindow implements RequestCallback {

    /**
     * Row count, set by the adapter constructor from firstCount or secondCount; the loops in
     * onTaskComplete rely on it instead of the list size.
     */
    public int rewardCount;
    /**
     * Holds the same list object as activityData's firstRewards or secondRewards, so the state
     * changes and sorting done here also change the shared activity data.
     */
    public ArrayList<RewardData> rewards;
    public OldPlayerReturnPage parentPage;
    public ActivityData activityData;
    public GiftRewardAdapter rewardAdapter;

    /**
     * Type 0 picks the first list and title; type 1 picks the second list. Any other type gets the
     * second title but leaves rewards null and rewardCount at zero.
     */
    public GiftPage(GameActivity activity, AbstractWindow host, byte type, OldPlayerReturnPage parentPage) {
        super(activity, host);
        this.parentPage = parentPage;
        int titleId = type == 0 ? R.string.nv01s757 : R.string.nv01s758;
        setTitleRes(titleId);
        // Must be set before the adapter is built on the next line, because the adapter
        // constructor reads activityData.
        this.activityData = (ActivityData) GameSession.INSTANCE.getDataById(22023);
        this.rewardAdapter = new GiftRewardAdapter(type);
    }

    @Override
    public View createContent() {
        ViewGroup layout = (ViewGroup) View.inflate(this.activity, R.layout.noscroll_listview_layout, null);
        ListView list = (ListView) layout.findViewById(R.id.item_list);
        list.setAdapter(this.rewardAdapter);
        return layout;
    }

    @Override
    public View createBottomView() {
        return null;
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

    @Override
    public void onSuspend() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // Only the reply to a reward claim (22024) is handled here
        if (task.protocolId != 22024) {
            return;
        }
        // The protocol check above is what lets this cast hold.
        ReturnRewardEvent event = (ReturnRewardEvent) task;
        ArrayList<RewardItem> rewardItems = new ArrayList<>();
        RewardData target = null;

        // Looks up the claimed reward by id among the shown rows. If no row matches, the alert,
        // the state change, the tip updates and the re-sort are all skipped.
        for (int i = 0; i < this.rewardCount; i++) {
            RewardData reward = this.rewards.get(i);
            if (reward.id == event.rewardId) {
                target = reward;
                break;
            }
        }

        if (target != null) {
            for (int i = 0; i < target.itemCount; i++) {
                GiftItemData item = target.items.get(i);
                // Each gift item becomes a non-selectable RewardItem that carries its name, its
                // count and its type as a string.
                RewardItem rewardItem = new RewardItem();
                rewardItem.name = item.name;
                rewardItem.count = item.count;
                rewardItem.displayType = 4;
                rewardItem.typeId = String.valueOf(item.type);
                rewardItem.selectable = false;
                rewardItems.add(rewardItem);
            }

            RewardAlert alert = new RewardAlert(this.activity, rewardItems, (byte) 0);
            GameAlertManager.show(GameActivity.instance, alert);
            // State 1 means claimed: getView then hides the button and shows the claimed icon.
            // Rows in state 0 remain claimable.
            target.state = 1;
            boolean hasAvailable = false;

            // True when at least one row on this page is still in state 0 after this claim.
            for (int i = 0; i < this.rewardCount; i++) {
                if (this.rewards.get(i).state == 0) {
                    hasAvailable = true;
                    break;
                }
            }

            OldPlayerReturnPage parent = this.parentPage;
            byte rewardType = this.rewardAdapter.rewardType;

            // The red tips and the icon are updated only when the parent's stage is 3. Otherwise
            // the claim just shows the alert, changes the state and re-sorts.
            if (parent.returnInfo.stage == 3) {
                if (rewardType == 0) {
                    // On the type 0 page, its own tip is inviteRedTip. The scan then covers the
                    // first rewards held in the parent's returnData.
                    parent.inviteRedTip.setVisibility(hasAvailable ? View.VISIBLE : View.GONE);
                    ActivityData data = parent.returnData;
                    boolean hasReturnAvailable = false;
                    for (int i = 0; i < data.firstCount; i++) {
                        if (data.firstRewards.get(i).state == 0) {
                            hasReturnAvailable = true;
                            break;
                        }
                    }

                    boolean shouldShow = hasAvailable || hasReturnAvailable;
                    // Once the parent's returnRedTip is visible, the overall tip stays on. A claim here
                    // never hides a tip raised by the other list.
                    parent.setIconVisible(shouldShow || parent.returnRedTip.getVisibility() == View.VISIBLE);
                    // For example, on a type 0 page whose rows are all claimed, with no unclaimed
                    // first rewards in returnData and returnRedTip gone, the icon is hidden and
                    // the parent's list is refreshed.
                    if (!shouldShow && parent.returnRedTip.getVisibility() != View.VISIBLE) {
                        parent.pageCallback.refreshList();
                    }
                } else if (rewardType == 1) {
                    // This mirrors the type 0 branch with returnRedTip and inviteRedTip swapped, scanning
                    // returnData's second rewards.
                    parent.returnRedTip.setVisibility(hasAvailable ? View.VISIBLE : View.GONE);
                    ActivityData data = parent.returnData;
                    boolean hasFirstAvailable = false;
                    for (int i = 0; i < data.secondCount; i++) {
                        if (data.secondRewards.get(i).state == 0) {
                            hasFirstAvailable = true;
                            break;
                        }
                    }

                    // The icon stays on if the other tip is visible or if either scan found an
                    // unclaimed reward.
                    boolean shouldShow = parent.inviteRedTip.getVisibility() == View.VISIBLE || hasFirstAvailable || hasAvailable;
                    parent.setIconVisible(shouldShow);
                    if (!hasFirstAvailable && !hasAvailable && parent.inviteRedTip.getVisibility() != View.VISIBLE) {
                        parent.pageCallback.refreshList();
                    }
                }
            }

            // Re-sorts in the order RewardComparator defines, now that one state has changed.
            // notifyDataSetChanged then rebinds every visible row to the reward now at its
            // position.
            Collections.sort(this.rewards, this.activityData.new RewardComparator());
            this.rewardAdapter.notifyDataSetChanged();
        }
    }

    // Inner class
    public class GiftRewardAdapter extends BaseAdapter {
        /**
         * Read by onTaskComplete to decide which of the parent's red tips this page owns.
         */
        public byte rewardType;

        public GiftRewardAdapter(byte type) {
            this.rewardType = type;
            if (type == 0) {
                ActivityData data = GiftPage.this.activityData;
                GiftPage.this.rewardCount = data.firstCount;
                GiftPage.this.rewards = data.firstRewards;
            } else if (type == 1) {
                ActivityData data = GiftPage.this.activityData;
                GiftPage.this.rewardCount = data.secondCount;
                GiftPage.this.rewards = data.secondRewards;
            }
        }

        @Override
        public int getCount() {
            return GiftPage.this.rewardCount;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than the reward; rows read rewards directly by
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftRewardHolder holder;
            if (convertView == null) {
                holder = new GiftRewardHolder();
                convertView = View.inflate(GiftPage.this.activity, R.layout.diamond_activities_item, null);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_value_progress);
                holder.valueText = (TextView) convertView.findViewById(R.id.item_value_text);
                holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
                holder.giftGrid = (GridView) convertView.findViewById(R.id.item_gift_grid);
                TextHelper.setSelectorColor(0, holder.giftGrid);
                holder.claimButton = (Button) convertView.findViewById(R.id.item_button);
                holder.claimButton.setOnClickListener(holder);
                holder.claimedIcon = (ImageView) convertView.findViewById(R.id.item_already_get);
                // The grid adapter starts with the reward at this first position, but the lines
                // below replace it on every bind, including recycled rows.
                holder.giftAdapter = new GiftGridAdapter(position);
                holder.giftGrid.setAdapter(holder.giftAdapter);
                convertView.setTag(holder);
            } else {
                holder = (GiftRewardHolder) convertView.getTag();
            }

            RewardData reward = GiftPage.this.rewards.get(position);
            holder.giftAdapter.reward = reward;
            holder.reward = reward;
            holder.titleView.setText(reward.title);
            holder.giftAdapter.notifyDataSetChanged();

            if (reward.state == 1) {
                // INVISIBLE keeps the space of the hidden view so the row does not
                // shift, unlike GONE.
                holder.claimButton.setVisibility(View.INVISIBLE);
                holder.claimedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.claimButton.setText(R.string.get_reward);
                holder.claimButton.setVisibility(View.VISIBLE);
                holder.claimedIcon.setVisibility(View.INVISIBLE);
            }

            // Enabled only in state 0. A state other than 0 or 1 shows the button but leaves it
            // disabled.
            holder.claimButton.setEnabled(reward.state == 0);
            // Progress is capped at the target value
            long current = reward.current;
            long target = reward.target;
            // Target must be above zero, because the percentage below divides by it with integer
            // division. For example, current 30 and target 120 gives 3000 / 120 = 25. Current 150
            // and target 100 is clamped to 100, so the text reads 100/100 and the bar shows 100.
            if (current > target) {
                current = target;
            }

            holder.valueText.setText(current + "/" + reward.target);
            holder.progressBar.setMax(100);
            holder.progressBar.setProgress((int) ((current * 100L) / target));
            return convertView;
        }

        // Inner class of inner class
        public class GiftRewardHolder implements View.OnClickListener {
            public ProgressBar progressBar;
            public TextView valueText;
            public TextView titleView;
            public GridView giftGrid;
            public Button claimButton;
            public ImageView claimedIcon;
            public GiftGridAdapter giftAdapter;
            /**
             * Rebound on every getView, so a recycled row claims the reward it currently shows.
             */
            public RewardData reward;

            @Override
            public void onClick(View v) {
                // Fills the shared request object for 22024 with this reward's id, then sends it
                // with GiftPage as the callback, so the reply reaches onTaskComplete. Only rows in
                // state 0 have an enabled button that can trigger this.
                GameSession session = GameSession.INSTANCE;
                ReturnRewardEvent event = (ReturnRewardEvent) session.getDataById(22024);
                event.rewardId = this.reward.id;
                session.requestFromUI(GiftPage.this, 22024);
            }
        }
    }

    // Inner class
    public class GiftGridAdapter extends BaseAdapter {
        public RewardData reward;

        public GiftGridAdapter(int rewardIndex) {
            // Needs rewards already set and the index within it.
            this.reward = GiftPage.this.rewards.get(rewardIndex);
        }

        @Override
        public int getCount() {
            // The number of grid cells comes from itemCount, not from the size of items.
            return this.reward.itemCount;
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
            GiftItemHolder holder;
            if (convertView == null) {
                holder = new GiftItemHolder();
                convertView = View.inflate(GiftPage.this.activity, R.layout.treasure_item_small, null);
                // The whole cell is clickable, not only the icon.
                convertView.setOnClickListener(holder);
                holder.icon = (ImageView) convertView.findViewById(R.id.treasure_item_icon);
                holder.countView = (TextView) convertView.findViewById(R.id.treasure_item_count);
                convertView.setTag(holder);
            } else {
                holder = (GiftItemHolder) convertView.getTag();
            }

            // Copies the item's fields into the holder so that the click handler opens the item
            // this cell last showed.
            GiftItemData itemData = this.reward.items.get(position);
            String name = itemData.name;
            int count = itemData.count;
            int type = itemData.type;
            String key = itemData.key;
            holder.itemName = name;
            holder.count = count;
            holder.itemType = type;
            holder.itemKey = key;
            // Loads the icon by the item's type into the cell's image view.
            ImageLoader.displayImageById(type, 12, holder.icon);
            TextHelper.setTextWithInt("x", count, holder.countView);
            return convertView;
        }

        // Inner class of inner class
        public class GiftItemHolder implements View.OnClickListener {
            public ImageView icon;
            public TextView countView;
            public String itemKey;
            public String itemName;
            public int count;
            public int itemType;

            @Override
            public void onClick(View v) {
                // Plays the button sound, then opens a TreasureUsePanel with the item's name,
                // count, type and key in the page's host window.
                GameUiUtils.playButtonSound((byte) 0);
                TreasureUsePanel panel = new TreasureUsePanel(GiftPage.this.activity, GiftPage.this, this.itemName, this.count, this.itemType, this.itemKey);
                GiftPage.this.host.open(panel);
            }
        }
    }
}
