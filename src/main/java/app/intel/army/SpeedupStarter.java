/*
 * Opens a SpeedupPage with the stored ShopItem and host once the 20014 reply arrives, then hides
 * the loading indicator. The page's adapter reads packet 20014 when it is built, so the page is
 * created only after that reply. Replies with other protocol ids are ignored.
 */
package app.intel.army;

import app.battle.handler.BaseHandler;
import app.image.request.RequestTask;
import app.protocol.packet.ShopItem;
import app.ui.window.AbstractWindow;

public class SpeedupStarter extends BaseHandler {
    public ShopItem info;
    public AbstractWindow pageHost;

    public SpeedupStarter(ShopItem data, AbstractWindow host) {
        super();
        info = data;
        pageHost = host;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        int protocolId = task.protocolId;
        if (protocolId == 20014) {
            SpeedupPage main = new SpeedupPage(activity, pageHost, true, info);
            ui.showWindow(main);

            activity.hideLoading();
        }
    }
}
