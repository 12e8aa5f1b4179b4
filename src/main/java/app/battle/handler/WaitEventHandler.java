/*
 * Reply 14005 requests 14001 with this handler as callback. The 14001 reply then closes the top
 * window and hides loading.
 */
package app.battle.handler;

import app.image.request.GameSession;
import app.image.request.RequestTask;

public class WaitEventHandler extends BaseHandler {

    public final long waitId;

    public WaitEventHandler(long exitId) {

        this.waitId = exitId;
    }

    @Override
    public void onTaskComplete(RequestTask msg) {
        switch (msg.protocolId) {
            // Same handling as in WaitReplyHandler; only the id that triggers it differs.
            case 14001:
                this.ui.popWindow();
                this.activity.hideLoading();
                break;
            case 14005:
                GameSession.INSTANCE.sendIdsWithFlag(false, this, 14001);
        }
    }
}
