/*
 * Handles the reply to the model's protocol 20008 refresh request. On errorCode 1 it reloads the
 * model's data and asks each listener to reload; on any other code it removes the model from
 * SlowTimer's observers and shows the server's error message.
 */
package app.alliance.tech.tabs;

import app.battle.hud.BattleHud;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import timer.SlowTimer;

public class CapMoveCallback implements RequestCallback {

    public CapMoveModel model;

    public CapMoveCallback(CapMoveModel capModel) {
        model = capModel;
    }

    @Override
    public void onTaskComplete(RequestTask request) {
        // Replies for other protocols are ignored and leave requesting as it was.
        if (request.protocolId == 20008) {
            if (request.errorCode == 1) {
                // The flag is cleared on both paths so that CapMoveModel.update may send the next
                // refresh.
                model.requesting = false;
                model.loadData();
                for (int j = 0; j < model.listeners.size(); j++) {
                    TechPageCallback listener = model.listeners.get(j);
                    listener.reload();
                }
            } else {
                model.requesting = false;
                // Once the model is detached, update stops running, so no further countdown or
                // refresh request follows a failed one.
                SlowTimer.getInstance().deleteObserver(model);
                BattleHud.getInstance().toast.show(request.errorMessage);
            }
        }
    }
}
