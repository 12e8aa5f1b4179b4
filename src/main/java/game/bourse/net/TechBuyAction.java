package game.bourse.net;

import app.battle.handler.BaseHandler;
import app.building.tech.TechTabsPanel;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.city.QueueListPacket;

public class TechBuyAction extends BaseHandler {
    public int amount;
    public int price;

    public TechBuyAction(int amount, int price) {
        this.amount = amount;
        this.price = price;
    }

    public void sendBuy() {
        activity.showLoading();
        // The shared 4002 task object is filled before it is sent: amount goes into type and price
        // into count.
        QueueListPacket info = (QueueListPacket) GameSession.INSTANCE.createTask(4002);
        info.type = amount;
        info.count = price;
        session.sendIdsWithFlag(false, this, 4002);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            case 4002: {
                // After the buy, 2026 and 4001 are requested together. Only the 4001 reply opens
                // the panel and hides the loading indicator.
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
