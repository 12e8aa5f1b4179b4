/*
 * Reply 14006 requests 14001 with this handler as callback. The 14001 reply then closes the top
 * window and hides loading.
 */
package app.battle.handler;

import app.image.request.GameSession;
import app.image.request.RequestTask;

public class WaitReplyHandler extends BaseHandler {

    public final long replyId;

    public WaitReplyHandler(long id) {

        this.replyId = id;
    }

    @Override
    public void onTaskComplete(RequestTask msg) {
        switch (msg.protocolId) {
            // Reached after case 14006 below has sent 14001.
            case 14001:
                this.ui.popWindow();
                this.activity.hideLoading();
                break;
            case 14006:
                GameSession.INSTANCE.sendIdsWithFlag(false, this, 14001);
        }
    }
}
