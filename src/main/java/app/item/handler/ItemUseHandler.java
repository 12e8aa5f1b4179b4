/*
 * Drives a fixed chain of requests for one item and ends by opening a panel host. sendUpdate
 * starts it with 11002, and each reply then triggers the next step, 11002 to 11042 to 11020 to
 * 12012, every step keyed by the item's itemKey. The 12012 reply hides the loading indicator and
 * shows a panel built from the item's window and quantity.
 */
package app.item.handler;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.handler.BaseHandler;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.medal.ActionRequest;
import app.item.model.ItemInfo;
import app.net.session.packet.AwardPanelData;
import app.net.session.packet.BuildupQueue;
import app.net.session.packet.CityDetailPacket;
import app.net.session.packet.PromotionInfo;
import app.ui.officer.panel.PanelHost;

import java.util.Objects;

public class ItemUseHandler extends BaseHandler {
    public final ItemInfo itemInfo;

    public ItemUseHandler(ItemInfo info) {
        this.itemInfo = info;
    }

    public void sendUpdate() {
        this.activity.showLoading();
        GameSession session = GameSession.INSTANCE;
        CityDetailPacket packet = (CityDetailPacket) session.createTask(11002);
        packet.timestamp = this.itemInfo.itemKey;
        // Quantity acts as a category selector here: 0, 2 and 11 also fill and send an 11057 task,
        // so quantity 2 sends 11002 and 11057 together, while quantity 5 sends 11002 alone. An
        // 11057 reply matches no branch below, so only the 11002 reply continues the chain.
        switch (this.itemInfo.quantity) {
            default: {
                session.sendIdsWithFlag(false, this, 11002);
                break;
            }
            // These types also request the promotion info
            case 0:
            case 2:
            case 11: {
                PromotionInfo promotionPacket = (PromotionInfo) session.createTask(11057);
                promotionPacket.id = this.itemInfo.itemKey;
                session.sendIdsWithFlag(false, this, 11002, 11057);
                break;
            }

        }
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        int id = task.protocolId;
        if (id == 11002) {
            GameSession session = GameSession.INSTANCE;
            ((BuildupQueue) session.createTask(11042)).id = this.itemInfo.itemKey;
            session.sendIdsWithFlag(false, this, 11042);
        } else if (id == 11042) {
            Objects.requireNonNull(this.itemInfo);
            GameSession session = GameSession.INSTANCE;
            AwardPanelData packet = (AwardPanelData) session.createTask(11020);
            packet.id = this.itemInfo.itemKey;
            session.sendIdsWithFlag(false, this, 11020);
        } else if (id == 11020) {
            GameSession session = GameSession.INSTANCE;
            ActionRequest request = (ActionRequest) session.createTask(12012);
            request.setParams((byte) 2, this.itemInfo.itemKey, 0);
            // 11045 is sent alongside 12012 with no task filled here; only the 12012 reply
            // advances the chain.
            session.sendIdsWithFlag(false, this, 11045, 12012);
        } else if (id == 12012) {
            GameActivity.instance.hideLoading();
            PanelHost panel = new PanelHost(this.itemInfo.info, false, this.itemInfo.quantity, 10001);
            this.ui.showWindow(panel);
        }
    }
}
