/*
 * Fetches one army's details with request 19002 and, on success, opens an ArmyInfoView for that
 * army, built from params and the reply.
 */
package app.network.action;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.intel.army.ArmyInfoView;
import app.model.army.ActionParams;
import app.game.client.image.request.command.ArmyInfo;
import game.net.task.TaskManager;
import com.belleria.war2victorylib.R;

public class ArmyInfoAction extends BaseHandler {

    public final ActionParams params;

    public ArmyInfoAction(ActionParams params) {
        this.params = params;
    }

    public void sendRequest() {
        activity.showLoading();
        GameSession gs = GameSession.instance;
        // The shared 19002 packet is filled with params.armyId before sending; its reply arrives
        // as the ArmyInfo passed to onTaskComplete.
        ArmyInfo p = (ArmyInfo) gs.getPacket(19002);
        p.armyId = params.armyId;
        activity.showLoading();
        gs.getPacket(19008);
        gs.send(false, this, 19002);
    }

    @Override
    public void onTaskComplete(RequestTask req) {
        int action = req.protocolId;
        if (action != 19002) {
            return;
        }
        int status = req.errorCode;
        if (status == 1) {
            TaskManager.getInstance().reloadData();
            ArmyInfo data = (ArmyInfo) req;
            // The reply is shown only if it names the army that was requested; otherwise a
            // not-found toast appears. The view's last argument is true only when the reply's
            // status is 1.
            if (data.armyId == params.armyId) {
                ArmyInfoView window = new ArmyInfoView(this.params.sourceWindow, this.params.armyId, this.params.kind,
                        this.params.x, this.params.y, data.status == 1);
                this.ui.open(window);
            } else {
                BattleHud.getInstance().toast.show(R.string.armyInfoNotFound);
            }
        } else {
            BattleHud.getInstance().toast.showMessage(req.errorMessage);
        }
        // Loading is hidden on every path after a 19002 reply.
        activity.hideLoading();
    }

}
