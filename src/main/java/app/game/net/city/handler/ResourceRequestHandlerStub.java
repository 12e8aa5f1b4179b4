package app.game.net.city.handler;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.RequestTask;

/**
 * Callback of the discard request (2022) for the city cityId: hides the loading indicator, then
 * closes the city window, or shows the server's message.
 */
public class ResourceRequestHandlerStub extends BaseHandler {
    public final int cityId;

    public ResourceRequestHandlerStub(long cityId) {
        this.cityId = (int) cityId;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 2022) {
            this.activity.hideLoading();
            if (task.errorCode == 1) {
                this.ui.closeTop();
            } else {
                BattleHud.getInstance().toast.showMessage(task.errorMessage);
            }
        }
    }
}
