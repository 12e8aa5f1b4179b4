/*
 * Sends request 21001 for params.sessionId. It switches to the city view when the reply succeeds
 * and shows the server's message when it fails.
 */
package app.network.action;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.model.army.ActionParams;
import app.protocol.cell.CellInfoResponse;

public class RenameAction extends BaseHandler {

    public final ActionParams params;

    public RenameAction(ActionParams params) {
        this.params = params;
    }

    public void sendRequest() {
        activity.showLoading();
        GameSession gs = GameSession.instance;
        CellInfoResponse p = (CellInfoResponse) gs.getPacket(21001);
        p.sessionId = params.sessionId;
        p.mode = 0;
        // The session id is also recorded as the current scene's selectedArmyId before sending, so
        // it is set even if the request later fails.
        activity.getSceneData().getCurrent().selectedArmyId = params.sessionId;
        gs.send(false, this, 21001);
    }

    @Override
    public void onTaskComplete(RequestTask req) {
        int action = req.protocolId;
        if (action != 21001) {
            return;
        }
        // Loading is hidden as soon as the 21001 reply arrives, before either outcome.
        activity.hideLoading();
        int status = req.errorCode;
        if (status == 1) {
            activity.showCityView();
        } else {
            BattleHud.getInstance().toast.showMessage(req.errorMessage);
        }
    }
}
