/*
 * After a 5017 reply, requests 5001, 5032 and 5016. The 5016 reply hides loading and refreshes the
 * current window, while the 5001 and 5032 replies are ignored.
 */
package app.battle.handler;

import app.image.request.RequestTask;

public class TroopReturnHandler extends BaseHandler {
    public final long m_req;

    public TroopReturnHandler(long request) {
        m_req = request;
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        switch (instance.protocolId) {
            case 5016:
                activity.hideLoading();
                ui.refreshCurrentWindow();
                break;
            case 5017:
                dispatcher.sendIdsWithFlag(false, this, 5001, 5032,
                        5016);
                break;
        }
    }

}
