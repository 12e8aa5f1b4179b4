/*
 * Chains two replies. Reply 5018 requests 5016, and the 5016 reply hides loading and closes the
 * top window.
 */
package app.battle.handler;

import app.image.request.RequestTask;

public class RetryHandler2 extends BaseHandler {

    public final long startTime;


    public RetryHandler2(long time) {

        this.startTime = time;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {

            // Reached after case 5018 below has sent 5016 with this handler as callback.
            case 5016:
                this.activity.hideLoading();
                this.ui.popWindow();
                break;

            case 5018:
                this.dispatcher.sendIdsWithFlag(false, this, 5016);
                break;
        }
    }
}
