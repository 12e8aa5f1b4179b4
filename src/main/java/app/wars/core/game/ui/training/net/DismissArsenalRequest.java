package app.wars.core.game.ui.training.net;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.resource.Coordinates;
import app.wars.core.data.protocol.military.ArmyFactory;

/**
 * Dismisses coordinates.x units of the army type coordinates.y (3002). The dismiss dialog shows
 * the loading indicator through ensureConnected before the send; the reply hides it and closes the
 * dialog, or shows the server's message.
 */
public class DismissArsenalRequest extends BaseHandler {
    public final Coordinates coordinates;
    public final ArmyFactory army;
    public final GameSession session;
    public final DismissArsenalRequest network;

    public DismissArsenalRequest(Coordinates coordinates, ArmyFactory army) {
        this.coordinates = coordinates;
        this.army = army;
        this.session = this.dispatcher;
        this.network = this;
    }

    public void ensureConnected() {
        this.activity.showLoading();
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 3002) {
            this.activity.hideLoading();
            if (task.errorCode == 1) {
                this.ui.closeTop();
            } else {
                BattleHud.getInstance().toast.showMessage(task.errorMessage);
            }
        }
    }
}
