/*
 * Builds a window that shows one card for each member of a gift group: a reward grid, a countdown
 * label, a purchase-limit line and a buy button. createContentView inflates the cards and keeps
 * each countdown TextView in timeViews in the same order as giftData.members. It also adds the
 * window to the shared notifier's observer list. Each update call then takes one second off every
 * member's sortKey and rewrites the label at the same index. The buy button sends message 1037; on
 * success it closes the host and passes a ChatRecord built from the member to the activity's
 * purchase controller.
 */
package app.gift.ui;

import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import activities.ui.TargetRankNotifier;
import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.game.BuyResponse;
import app.net.game.Group;
import app.net.game.ResourceInfo;
import app.reward.PurchaseController;
import app.treasure.ui.RewardItem;
import app.treasure.ui.TreasureUsePanel;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import chat.model.ChatRecord;
import timer.SlowTimer;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class GiftCardView extends AbstractWindow implements Observer {
    /**
     * The group whose members list sets both the card order and the countdown data; update changes
     * each member's sortKey in place.
     */
    public Group giftData;
    /**
     * One countdown label per member, at the same index as in giftData.members; the list is
     * created only when the group has at least one member.
     */
    public ArrayList<TextView> timeViews;

    /**
     * Notifier shared with the other cards of the same page; createContentView adds this window to
     * its observers list.
     */
    public TargetRankNotifier observers;

    /**
     * Only stores its inputs and sets the title from the group name; all views are built later in
     * createContentView.
     */
    public GiftCardView(GameActivity activity, Group group, TargetRankNotifier observers) {
        super(activity, null);
        this.setTitle(group.groupName);
        this.giftData = group;
        this.observers = observers;
    }

    @Override
    public View createContentView() {
        View view = View.inflate(this.activity, R.layout.activity_gift_content_layout, null);
        LinearLayout widget_layout = (LinearLayout) view.findViewById(R.id.activity_gift_widget_layout);

        // An empty group gets no cards, leaves timeViews unassigned and does not register with the
        // notifier.
        if (this.giftData.members.size() > 0) {
            // only the bounds are decoded, to size the time label like the card top
            BitmapFactory.Options manager_options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeResource returns no bitmap and only fills
            // outWidth and outHeight, so the card-top image is measured without being loaded.
            manager_options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(this.activity.getResources(),
                                         R.drawable.activity_gift_card_top,
                                         manager_options);

            this.timeViews = new ArrayList<TextView>();
            for (int k = 0; k < this.giftData.members.size(); k++) {
                View widget_child = View.inflate(this.activity, R.layout.activity_gift_card, null);

                RelativeLayout top_layout = (RelativeLayout) widget_child.findViewById(R.id.activity_gift_top_view);
                TextView vip_count = (TextView) widget_child.findViewById(R.id.activity_gift_title);
                GridView show_grid = (GridView) widget_child.findViewById(R.id.activity_gift_grid);
                TextView show_time = (TextView) widget_child.findViewById(R.id.activity_gift_time);
                Button buy_button = (Button) widget_child.findViewById(R.id.activity_gift_buy_button);
                TextView vip_level = (TextView) widget_child.findViewById(R.id.activity_gift_buy_count);
                TextView giftName = (TextView) widget_child.findViewById(R.id.activity_gift_name);

                // Declared final so the buy click listener can read this member after the loop has
                // moved on.
                final ResourceInfo info = this.giftData.members.get(k);

                giftName.setText(info.resourceHash);
                vip_count.setText(String.format(this.activity.getString(R.string.nv01s853),
                                                info.heightPx));
                // Each card gets its own adapter bound to its member's subResources.
                show_grid.setAdapter(new GiftAdapter(info));

                ViewGroup.LayoutParams params = show_time.getLayoutParams();
                // The time label takes the measured card-top width.
                params.width = manager_options.outWidth;
                Paint.FontMetrics fontMetrics = show_time.getPaint().getFontMetrics();
                // Its height is the text height from the font's top to its descent, rounded up.
                // For example, top -20.4 and descent 5.1 give 25.5, which becomes 26 pixels.
                params.height = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
                show_time.setLayoutParams(params);

                // no countdown is shown when more than 30 days remain
                if (((info.sortKey / 1000) / 60 / 60 / 24) > 30) {
                    show_time.setText(" ");
                } else {
                    show_time.setText(String.format(this.activity.getString(R.string.nv01s854),
                                                    UiUtils.formatDurationFull((info.sortKey))));
                }
                // The label is added at index k, matching members.get(k), which update relies on.
                this.timeViews.add(show_time);
                // The price text comes from the member's ratio, truncated to an int.
                buy_button
                        .setText(String.format(this.activity
                                                       .getString(R.string.pay_price_format),
                                               TextHelper.appendIntString(new StringBuilder(), (int) info.ratio, "")));
                buy_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameUiUtils.playButtonSound((byte) 0);
                        // Takes the session's message 1037 and sets resourceName on it to name the
                        // chosen member, then sends it with the callback.
                        BuyResponse tb = (BuyResponse) GameSession.INSTANCE.getMessage(1037);
                        tb.resourceName = info.resourceName;
                        RequestCallback callback = new RequestCallback() { @Override public void onTaskComplete(final RequestTask task) {
                                // An errorCode of 1 counts as success; any other value shows the
                                // server's errorMessage as a toast and starts no purchase.
                                if (task.errorCode == 1) {
                                    BuyResponse tc = (BuyResponse) task;
                                    // The host window is closed before the purchase starts.
                                    host.close();

                                    // The order number returned by the server becomes the record's
                                    // timeStamp.
                                    final long timestamp = tc.orderNo;
                                    final long orderNo = timestamp;
                                    final PurchaseController serverConfig = activity
                                            .serverConfig;
                                    // The record carries the member's name text, URL, price
                                    // (ratio), widthPx and resourcePath into the purchase
                                    // controller.
                                    ChatRecord record = new ChatRecord();
                                    record.title = info.resourceHash;
                                    record.url = info.resourceUrl;
                                    record.alpha = info.ratio;
                                    record.kind = info.widthPx;
                                    final String appid = ServerConfig.token;
                                    final String token = ServerConfig.sessionKey;
                                    final String extra = info.resourcePath;
                                    record.subtitle = extra;
                                    record.timeStamp = orderNo;
                                    // The window manager is refreshed before purchase is called.
                                    GameActivity.instance.windowManager.refresh();
                                    serverConfig.purchase(record);
                                } else {
                                    BattleHud.getInstance().toast.showMessage(task.errorMessage);
                                }
                            }
                        };
                        GameSession.INSTANCE.send(false, callback, 1037);
                    }
                });

                // A positive status shows the purchase-limit line. A remaining priority of 0 also
                // turns the line red and disables the buy button.
                if (info.status > 0) {
                    if (info.priority == 0) {
                        vip_level.setTextColor(this.activity.getResources().getColor(R.color.red));
                        buy_button.setEnabled(false);
                    }
                    // Appends priority to the nv01s855 text and puts the result in vip_level.
                    TextHelper.appendIntToView(new StringBuilder()
                                                       .append(this.activity.getString(R.string.nv01s855)), info.priority, vip_level);
                } else {
                    vip_level.setText(" ");
                }

                // Every card after the first gets 7 pixels of left padding, which spaces it from
                // the previous card.
                if (k > 0) {
                    widget_child.setPadding(7, 0, 0, 0);
                }
                widget_layout.addView(widget_child);
            }
            // The contains check stops a second registration if createContentView runs again for
            // the same window.
            if (!this.observers.observers.contains(this)) {
                this.observers.observers.add(this);
            }
        }
        return view;
    }

    @Override
    public View createBottomView() {
        // The bottom area is an empty layout that fills its parent.
        LinearLayout bottomLayout = new LinearLayout(this.activity);
        LinearLayout.LayoutParams bottomParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                              LinearLayout.LayoutParams.MATCH_PARENT);
        bottomLayout.setLayoutParams(bottomParam);
        return bottomLayout;
    }

    /**
     * Supplies one grid cell per reward in a single member's subResources.
     */
    public class GiftAdapter extends BaseAdapter {

        public ResourceInfo giftData;

        public GiftAdapter(ResourceInfo _giftData) {
            this.giftData = _giftData;
        }

        @Override
        public int getCount() {
            // Both branches give the list size; an empty list yields 0.
            if (this.giftData.subResources.size() > 0) {
                return this.giftData.subResources.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the reward; getView reads the reward from subResources
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new cell is inflated only when no recycled view is passed in; its child views are
            // cached in a ViewHolder stored as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = android.view.View
                        .inflate(GiftCardView.this.activity, R.layout.activity_gift_reward_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.activity_gift_item_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.activity_gift_item_name);
                holder.countView = (TextView) convertView.findViewById(R.id.activity_gift_item_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The reward is looked up again on every bind, so a recycled cell shows the item at
            // its new position.
            final RewardItem reward = this.giftData.subResources.get(position);
            ImageLoader.displayImageById(reward.iconId, 12,
                                         holder.icon);
            holder.nameView.setText(reward.name);
            holder.countView.setText(String.valueOf(reward.count));

            // The listener is set again on every bind so that a recycled icon opens the reward it
            // currently shows.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    // Opens a TreasureUsePanel with the reward's name, count, icon and detail
                    // through the host window.
                    TreasureUsePanel panel = new TreasureUsePanel(
                            GiftCardView.this.activity,
                            GiftCardView.this.tabWindow,
                            reward.name,
                            reward.count,
                            reward.iconId,
                            reward.detail);
                    GiftCardView.this.host.open(panel);
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView nameView;
            public TextView countView;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        Group group = this.giftData;
        if (group.members.size() > 0) {
            for (int i = 0; i < group.members.size(); i++) {
                ResourceInfo info = group.members.get(i);
                // Only positive values tick. For example, 3000 becomes 2000, then 1000, then 0.
                // The call that reaches 0 still formats 0, and the next call shows the nv01s516
                // text.
                if (info.sortKey > 0) {
                    // one tick is one second
                    info.sortKey -= 1000;
                    // The same more-than-30-days rule as in createContentView applies, so a long
                    // countdown stays blank until 30 whole days remain.
                    if (((info.sortKey / 1000) / 60 / 60 / 24) > 30) {
                        this.timeViews.get(i).setText(" ");
                    } else {
                        this.timeViews.get(i).setText(String.format(this.activity
                                                                            .getString(R.string.nv01s854),
                                                                    UiUtils.formatDurationFull((info.sortKey))));
                    }
                } else {
                    // The expired text is set, and the buy button is left as it is.
                    this.timeViews.get(i).setText(R.string.nv01s516);
                }
            }
        }
    }

    @Override
    public void onShow() {}

    @Override
    public void onHide() {}

    @Override
    public void onRefresh() {}

    @Override
    public void onResume() {}

    @Override
    public void onSuspend() {
        // Removes the window from SlowTimer's observers when it is suspended.
        SlowTimer.getInstance().deleteObserver(this);
    }
}
