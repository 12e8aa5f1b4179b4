package app.game.client.module.core.info.request;

import app.battle.handler.BaseHandler;
import app.image.request.RequestTask;

/**
 * Asks for the player's resources (2026) and state (1005) again; the resource bar redraws itself
 * from both replies. The loading indicator is hidden once 1005 is back.
 */
public class MonarchyInfoRequest extends BaseHandler {
    public void sendRequest() {
        this.activity.showLoading();
        this.dispatcher.sendIdsWithFlag(false, this, 2026, 1005);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 1005) {
            this.activity.hideLoading();
        }
    }
}
