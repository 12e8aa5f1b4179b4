/*
 * Uses an item for an officer panel and refreshes it: sendUseItem sends 11007 carrying the item id
 * and mode, its reply requests 11027 and 11002 for the same id, and the 11002 reply refreshes the
 * panel's content views and hides the loading indicator.
 */
package app.item.handler;

import app.battle.handler.BaseHandler;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.session.packet.CityDetailPacket;
import app.net.session.packet.DetailPacket;
import app.officer.points.OfficerInfoPanel;

public class UseItemHandler extends BaseHandler {
    public long itemId;
    public OfficerInfoPanel panel;
    public byte mode = 0;

    public UseItemHandler(long itemId, OfficerInfoPanel panel, byte mode) {
        this.itemId = itemId;
        this.panel = panel;
        this.mode = mode;
    }

    public void sendUseItem() {
        this.activity.showLoading();
        DetailPacket packet = (DetailPacket) this.dispatcher.createTask(11007);
        packet.time = this.itemId;
        packet.type = this.mode;
        this.dispatcher.sendIdsWithFlag(false, this, 11007);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        int id = task.protocolId;
        if (id == 11007) {
            GameSession session = GameSession.INSTANCE;
            CityDetailPacket packet = (CityDetailPacket) session.createTask(11002);
            packet.timestamp = this.itemId;
            session.sendIdsWithFlag(false, this, 11027, 11002);
        } else if (id == 11002) {
            // Mode 1 also resets the panel's expClicked field to 0 before refreshing; other modes
            // leave it unchanged.
            if (this.mode == 1) {
                this.panel.expClicked = 0;
            }
            this.panel.contentViews.refresh();
            this.activity.hideLoading();
        }
    }
}
