/*
 * Shows loading, sets mode 6 on the 8007 task and requests 1005 and 8007 together. When 8007
 * completes, loading is hidden and, if its errorCode is 1, a speed-up dialog opens for the owner
 * window and queue item. Completions of any other protocol are ignored.
 */
package game.bourse.net;

import app.battle.handler.BaseHandler;
import app.building.tech.TechSpeedupDialog;
import app.ui.window.AbstractWindow;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.buff.BuffList;
import app.net.city.QueueItem;

public class TechCancelAction extends BaseHandler {
    public final AbstractWindow owner;
    public final QueueItem market;

    public TechCancelAction(AbstractWindow owner, QueueItem market) {
        this.owner = owner;
        this.market = market;
    }

    public void requestResources() {
        activity.showLoading();
        BuffList info = (BuffList) GameSession.INSTANCE.createTask(8007);
        info.mode = 6;
        session.sendIdsWithFlag(false, this, 1005,
                8007);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            case 8007: {
                activity.hideLoading();
                // Only errorCode 1 leads to the dialog; any other value just ends the loading
                // state.
                if (task.errorCode == 1) {
                    TechSpeedupDialog dialog = new TechSpeedupDialog(owner, market);
                    activity.windowManager.schedule(dialog);
                }
            }
        }
    }
}
