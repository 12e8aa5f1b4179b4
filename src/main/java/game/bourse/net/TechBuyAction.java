/*
 * Sends a protocol 4002 request built from techId and side, then chains requests for 2026 and
 * 4001. When 4001 completes it opens the tech tab panel. Loading is shown in sendBuy and is hidden
 * only in the 4001 branch.
 */
package game.bourse.net;

import app.battle.handler.BaseHandler;
import app.building.tech.TechTabsPanel;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.city.QueueListPacket;

public class TechBuyAction extends BaseHandler {
    public int techId;
    public int side;

    public TechBuyAction(int techId, int side) {
        this.techId = techId;
        this.side = side;
    }

    public void sendBuy() {
        activity.showLoading();
        // The shared 4002 task object is filled before it is sent: techId goes into type and side
        // into count.
        QueueListPacket info = (QueueListPacket) GameSession.INSTANCE.createTask(4002);
        info.type = techId;
        info.count = side;
        session.sendIdsWithFlag(false, this, 4002);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            case 4002: {
                // Both ids are sent with this handler, so their completions come back here; 2026
                // has no case and is passed over.
                session.sendIdsWithFlag(false, this, 2026, 4001);
            }
            break;
            case 4001: {
                TechTabsPanel window = new TechTabsPanel();
                activity.windowManager.schedule(window);
                activity.hideLoading();
            }
        }
    }
}
