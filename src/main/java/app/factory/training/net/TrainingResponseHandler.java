/*
 * Handles replies for a training request. A 3002 result either triggers a reload of related models
 * or reports the server error. The 2026 reply marks MilitaryFactoryPage for refresh, closes the
 * top window and hides loading.
 */
package app.factory.training.net;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.factory.training.MilitaryFactoryPage;
import app.image.request.RequestTask;
import app.wars.core.data.protocol.military.ArmyFactory;
import app.resource.Coordinates;

public class TrainingResponseHandler extends BaseHandler {
    public Coordinates queue;

    public TrainingResponseHandler(Coordinates coordinates, ArmyFactory buildArmy) {
        // Only the coordinates are kept; buildArmy is not stored.
        this.queue = coordinates;
    }

    @Override
    public void onTaskComplete(RequestTask requestTask) {
        switch (requestTask.protocolId) {
            case 2026:
                MilitaryFactoryPage.needsRefresh = true;
                this.activity.windowManager.closeTop();
                this.activity.hideLoading();
                return;
            case 3002:
                // errorCode 1 triggers a reload of models 3006, 1005 and 2026. Any other code hides
                // loading and shows the server message.
                if (requestTask.errorCode == 1) {
                    // This handler is the callback, so the 2026 reply to this reload comes back to
                    // the case above.
                    this.dispatcher.sendIdsWithFlag(false, this, 3006, 1005, 2026);
                    return;
                } else {
                    this.activity.hideLoading();
                    BattleHud.getInstance().toast.show(requestTask.errorMessage);
                    return;
                }
            // Replies for other protocols, including 3006 and 1005, are ignored.
            default:
        }
    }
}
