/*
 * sendRequest shows loading and asks for 8020 and 8022 with this handler as callback. The buff
 * panel opens when the 8022 reply arrives.
 */
package app.battle.handler;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.shop.item.BuffListPanel;

public class RequestHandler extends BaseHandler {

    public void sendRequest() {
        this.activity.showLoading();
        GameSession.INSTANCE.sendIdsWithFlag(false, this, 8020, 8022);
    }

    @Override
    public void onTaskComplete(RequestTask msg) {
        // The 8020 reply is ignored here. Loading is hidden through GameActivity.instance rather
        // than the activity field.
        if (msg.protocolId == 8022) {
            BuffListPanel page = new BuffListPanel();
            this.ui.showWindow(page);
            GameActivity.instance.hideLoading();
        }
    }
}
