/*
 * Turns a finished request task into on-screen feedback, all inside the constructor. It keeps the
 * task's protocol id as type and its error code as subType, casts the task to the packet class
 * that matches type, then shows a toast, a reward alert or a purchase prompt depending on subType.
 * Types 7003, 8001, 11031 and 11032 are handled; any other type leaves every packet field null and
 * shows nothing. For type 8001 with subType 2, the handler becomes the owner of the prompt's
 * ExchangeListener, whose 7001 reply comes back to the inner ExchangeCallback.
 */
package app.treasure.ui;

import android.content.Context;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import net.ixvatra.team.ItemListMessage;
import app.net.session.packet.IndexPacket;
import app.net.session.packet.NameQueryPacket;
import app.game.client.image.request.buff.RewardItem;
import app.image.request.item.TreasureItem;
import app.menu.RewardAlert;
import game.ui.march.MarchCommandHandler;
import app.exchange.ExchangeRequest;
import app.resource.QueuedItem;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;

public class TreasureResultHandler {
    public final int subType;
    public final int type;
    public NameQueryPacket data;
    public IndexPacket info;
    public RewardItem item;
    /**
     * This class never assigns source or priority; ExchangeCallback reads whatever values they
     * hold when error code 1 arrives.
     */
    public TreasureItem source;
    public ItemListMessage resource;
    public int priority;

    public class ExchangeCallback implements RequestCallback {

        public ExchangeCallback(int i) {
        }

        @Override
        public void onTaskComplete(RequestTask task) {
            int protocolId = task.protocolId;
            if (protocolId == 7001) {
                protocolId = task.errorCode;
                // Code 1 closes every window and queues the treasure with priority units.
                if (protocolId == 1) {
                    protocolId = TreasureResultHandler.this.priority;
                    ExchangeRequest request = new ExchangeRequest();
                    request.queued = new QueuedItem(TreasureResultHandler.this.source, protocolId);
                    GameActivity.instance.windowManager.closeAll();
                    new MarchCommandHandler(request).sendMoveRequest();
                } else if (protocolId == -2) {
                    GameActivity.instance.hideLoading();
                    GameUiUtils.showTwoButtonDialog(task.errorMessage, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameActivity.instance.serverConfig.reconnect();
                        }
                    }, null);
                } else {
                    GameActivity.instance.hideLoading();
                    BattleHud.getInstance().toast.show(task.errorMessage);
                }
            }
        }
    }

    public TreasureResultHandler(Context context, RequestTask task) {
        this.type = task.protocolId;
        this.subType = task.errorCode;
        int i = this.type;
        // First pass: only the field matching type is set, so exactly one of resource, item, info
        // or data is non-null for a handled type.
        if (i != 7003) {
            if (i != 8001) {
                if (i != 11031) {
                    if (i == 11032) {
                        this.data = (NameQueryPacket) task;
                    }
                } else {
                    this.info = (IndexPacket) task;
                }
            } else {
                this.item = (RewardItem) task;
            }
        } else {
            this.resource = (ItemListMessage) task;
        }
        // Second pass: for each type, subType 1 means success and anything else uses the error
        // branch.
        i = this.type;
        if (i != 7003) {
            if (i != 8001) {
                int j = 1;
                if (i != 11031) {
                    if (i == 11032) {
                        i = this.subType;
                        if (i == j) {
                            BattleHud.getInstance().toast.show(this.data.text);
                        } else {
                            BattleHud.getInstance().toast.show(this.data.errorMessage);
                        }
                    }
                } else {
                    i = this.subType;
                    if (i == j) {
                        BattleHud.getInstance().toast.showResId(R.string.S10977);
                    } else {
                        BattleHud.getInstance().toast.show(this.info.errorMessage);
                    }
                }
            } else if (this.subType == 1) {
                GameActivity.instance.hideLoading();
                // Success hides loading first and shows the reward alert unless the item's state
                // is 1.
                if (this.item.state != 1) {
                    GameAlertManager.show(GameActivity.instance, new RewardAlert(context, this.item.rewardId, (byte) 0));
                }
            } else if (this.subType == 2) {
                // A price of zero or less means the item cannot be bought, so a toast replaces the
                // prompt.
                if (this.item.price <= 0) {
                    BattleHud.getInstance().toast.showResId(R.string.nv01s768);
                } else {
                    String format = context.getResources().getText(R.string.need_buy_item).toString();
                    Object[] args = new Object[2];
                    // Total cost is price times quantity: a price of 50 and a quantity of 3 put
                    // 150 into the need_buy_item format, with the currency id as the second
                    // argument.
                    args[0] = this.item.price * this.item.quantity;
                    args[1] = this.item.currencyId;
                    GameUiUtils.showTwoButtonDialog(String.format(format, args), new ExchangeListener(this), null);
                }
            }
        } else if (this.subType == 1) {
            // For 7003, only subType 1 shows anything: a reward alert built from the packet's item
            // list.
            GameAlertManager.show(GameActivity.instance, new RewardAlert(context, this.resource.items, (byte) 0));
        }
    }
}
