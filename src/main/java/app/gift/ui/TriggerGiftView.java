/*
 * Shows a single trigger gift: its description, a countdown, a reward grid and a buy button in the
 * bottom view. remainingMillis starts from the gift's sortKey and loses 1000 on each update call.
 * At zero the label shows the expired text and the buy button is disabled. Because update uses
 * timeText and buyButton, both createContentView and createBottomView must have run before the
 * first update. Buying sends message 1035, and the returned resource table decides the outcome: an
 * empty table hides the HUD gift entry, a table that still holds this gift starts a purchase, and
 * any other result shows a toast.
 */
package app.gift.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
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
import app.net.game.ResourceInfo;
import app.net.game.ResourceTableMessage;
import app.reward.PurchaseController;
import app.treasure.ui.RewardItem;
import app.treasure.ui.TreasureUsePanel;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import chat.model.ChatRecord;
import timer.SlowTimer;

import java.util.Observable;
import java.util.Observer;

public class TriggerGiftView extends AbstractWindow implements Observer {
    public ResourceInfo giftData;
    /**
     * A countdown copy, so ticking leaves giftData.sortKey unchanged; at construction it equals
     * sortKey, which the first label uses.
     */
    public long remainingMillis;
    public TargetRankNotifier observers;

    public TextView descText, timeText;
    public GridView rewardGrid;
    public Button buyButton;

    public TriggerGiftView(GameActivity activity, ResourceInfo resourceInfo, TargetRankNotifier observers) {
        super(activity, null);
        this.giftData = resourceInfo;
        this.setTitle(resourceInfo.resourceHash);
        this.remainingMillis = resourceInfo.sortKey;
        this.observers = observers;
    }

    @Override
    public View createContentView() {
        View view = android.view.View.inflate(this.activity, R.layout.trigger_gift_layout, null);
        this.descText = (TextView) view.findViewById(R.id.trigger_des_text);
        // Turns literal backslash-n sequences in the description into real line breaks.
        this.descText.setText(this.giftData.resourceUrl.replace("\\n", "\n"));
        this.timeText = (TextView) view.findViewById(R.id.trigger_time_text);
        this.timeText.setText(this.activity.getString(R.string.S10610) + " "
                                      + UiUtils.formatHms(this.giftData.sortKey));
        this.rewardGrid = (GridView) view.findViewById(R.id.trigger_gift_grid);
        this.rewardGrid.setAdapter(new RewardAdapter());

        // Registers with the shared notifier only once, even if the content view is built again.
        if (!this.observers.observers.contains(this)) {
            this.observers.observers.add(this);
        }
        return view;
    }

    @Override
    public View createBottomView() {
        View view = android.view.View
                .inflate(this.activity, R.layout.trigger_bottom_layout, null);
        this.buyButton = (Button) view.findViewById(R.id.trigger_buy_button);
        // The buy label shows the ratio, truncated to an int, in golden text.
        this.buyButton.setTextColor(this.activity.getResources().getColor(R.color.golden));
        this.buyButton
                .setText(String.format(this.activity.getString(R.string.pay_price_format),
                                       TextHelper.appendIntString(new StringBuilder(),
                                                                  (int) this.giftData.ratio, "")));
        this.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                RequestCallback callback = new RequestCallback() { @Override public void onTaskComplete(final RequestTask task) {
                        // An errorCode of 1 counts as success; other codes show the server's
                        // errorMessage.
                        if (task.errorCode == 1) {
                            ResourceTableMessage mb = (ResourceTableMessage) task;
                            host.close();

                            // no trigger gifts left: hide the HUD entry
                            if (mb.count == 0) {
                                BattleHud.getInstance().giftVisibility = 8;
                                BattleHud.getInstance().giftLayout.setVisibility(View.GONE);
                                BattleHud.getInstance().toast.showMessageRes(R.string.nv01s900);
                            } else if (mb.resources.containsKey(giftData.resourceId)) {
                                // The record's timeStamp here is the gift's resourceId, not a
                                // server order number.
                                final long timestamp = giftData.resourceId;
                                final PurchaseController serverConfig = activity
                                        .serverConfig;
                                // The record carries the gift's name text, URL, price (ratio),
                                // widthPx and resourcePath to the purchase controller.
                                ChatRecord record = new ChatRecord();
                                record.title = giftData.resourceHash;
                                record.url = giftData.resourceUrl;
                                record.alpha = giftData.ratio;
                                record.kind = giftData.widthPx;
                                final String appid = ServerConfig.token;
                                final String token = ServerConfig.sessionKey;
                                final String extra = giftData.resourcePath;
                                record.subtitle = extra;
                                record.timeStamp = timestamp;
                                GameActivity.instance.windowManager.refresh();
                                serverConfig.purchase(record);
                            } else {
                                // The gift is no longer offered, so the same toast as for an empty
                                // table is shown and no purchase starts.
                                BattleHud.getInstance().toast.showMessageRes(R.string.nv01s900);
                            }

                        } else {
                            BattleHud.getInstance().toast.showMessage(task.errorMessage);
                        }
                    }
                };
                // Sends message 1035 without setting any field on it first.
                GameSession.INSTANCE.send(false, callback, 1035);
            }
        });
        return view;
    }

    @Override
    public void update(Observable o, Object arg) {
        // A tick trace: 2000 becomes 1000 and then 0, with each value formatted. On the next call
        // the expired text appears and the button is disabled, and later calls repeat that.
        if (this.remainingMillis > 0) {
            this.remainingMillis -= 1000;
            this.timeText.setText(this.activity.getString(R.string.S10610) + " "
                                          + UiUtils.formatHms(this.remainingMillis));
        } else {
            this.timeText.setText(R.string.nv01s516);
            this.buyButton.setEnabled(false);
        }
    }

    @Override
    public void onSuspend() {
        SlowTimer.getInstance().deleteObserver(this);
    }

    @Override
    public void onShow() {}

    @Override
    public void onHide() {}

    @Override
    public void onRefresh() {}

    @Override
    public void onResume() {}

    /**
     * Fills the reward grid from the outer view's giftData.subResources.
     */
    public class RewardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both branches give the list size; an empty list yields 0.
            if (giftData.subResources.size() > 0) {
                return giftData.subResources.size();
            }
            return 0;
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
            View view = null;
            // A local holder class caches each cell's views in its tag.
            class ViewHolder {
                TextView nameView, countView;
                ImageView iconView;
                FrameLayout background;
            }
            ViewHolder holder;
            // A cell is inflated only when no recycled view is passed in; otherwise the cached
            // holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(TriggerGiftView.this.activity,
                                    R.layout.treasure_item_trigger, null);
                holder.background = (FrameLayout) view
                        .findViewById(R.id.trigger_gift_bg_layout);
                holder.nameView = (TextView) view
                        .findViewById(R.id.trigger_gift_item_name);
                holder.iconView = (ImageView) view
                        .findViewById(R.id.trigger_gift_item_icon);
                holder.countView = (TextView) view
                        .findViewById(R.id.trigger_gift_item_count);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final RewardItem reward = TriggerGiftView.this.giftData.subResources.get(position);
            holder.nameView.setText(reward.name);
            // The count text is built from an "x" prefix followed by the reward count.
            TextHelper.appendIntToView(TextHelper.newBuilder("x"), reward.count,
                                       holder.countView);
            ImageLoader.displayImageById(reward.iconId,
                                         12, holder.iconView);
            // The click target is the cell's background frame. The listener is set again on every
            // bind so a recycled cell opens the reward it now shows.
            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    TreasureUsePanel panel = new TreasureUsePanel(
                            TriggerGiftView.this.activity,
                            TriggerGiftView.this.tabWindow,
                            reward.name,
                            reward.count,
                            reward.iconId,
                            reward.detail);
                    TriggerGiftView.this.host.open(panel);
                }
            });
            return view;
        }
    }
}
