/*
 * Deploys an army in two stages: sendRequest fills the shared 19004 packet with params.armyId and
 * sends it, and a successful 19004 reply makes onTaskComplete send a follow-up batch chosen by
 * params.kind. The batch's last reply (19008 for kind 0, 15016 or 15018 for kinds 1 and 2) drives
 * the final UI update, and the batch's other replies return without effect. Loading stays shown
 * from sendRequest until a failure or that final update.
 */
package app.network.action;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.game.MapView;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.model.army.ActionParams;
import app.game.client.image.request.command.ArmyFieldPacket;
import app.view.host.Scene;
import game.net.task.TaskManager;
import com.belleria.war2victorylib.R;

public class ArmyDeployAction extends BaseHandler {

    /**
     * Supplies armyId for the request, kind for the follow-up batch, and x and y for re-centring
     * the map.
     */
    public final ActionParams params;
    /**
     * Read only when kind is 0; the one-argument constructor sets it to true.
     */
    public final boolean showResult;

    public ArmyDeployAction(ActionParams params) {
        this.showResult = true;
        this.params = params;
    }

    public ArmyDeployAction(ActionParams params, boolean showResult) {
        this.showResult = showResult;
        this.params = params;
    }

    public void sendRequest() {
        activity.showLoading();
        GameSession gs = GameSession.instance;
        ArmyFieldPacket p = (ArmyFieldPacket) gs.getPacket(19004);
        p.armyId = params.armyId;

        activity.showLoading();
        gs.send(false, this, 19004);
    }

    @Override
    public void onTaskComplete(RequestTask req) {
        int action = req.protocolId;
        // Replies 15016 and 15018 go straight to the final UI update. 19004 starts the follow-up
        // batch when it succeeds, 19008 also reaches the final update, and any other reply is
        // ignored.
        if (action != 15016 &&
                action != 15018) {
            if (action == 19004) {
                // An errorCode of 1 means success; any other value ends the flow here with the
                // server's message.
                if (req.errorCode != 1) {
                    activity.hideLoading();
                    BattleHud.getInstance().toast.showMessage(req.errorMessage);
                    return;
                }
                // follow-up requests depend on the army kind
                if (params.kind == 0) {
                    GameSession.instance.send(false, this, new int[]{11027, 19008});
                } else if (params.kind == 1) {
                    GameSession.instance.send(false, this, new int[]{11027, 15002, 15016});
                } else if (params.kind == 2) {
                    GameSession.instance.send(false, this, new int[]{11027, 15002, 15018});
                }
                return;
            }
            // For kind 1, the batch 11027, 15002, 15016 sends replies 11027 and 15002 here, where
            // they return, and only 15016 goes on.
            if (action != 19008) {
                return;
            }
        }
        // Kinds 1 and 2 re-centre the map on params.x and params.y, but only when the current
        // scene has type 2, which is cast to MapView.
        if (params.kind == 2 || params.kind == 1) {
            Scene scene = GameActivity.instance.getCurrentScene();
            if (scene.getType() == 2) {
                MapView map = (MapView) scene;
                map.centerOn(params.x, params.y);
                map.refresh();
            }
            ui.refreshAll();
        } else {
            // With showResult set, task data is reloaded and the top window is closed before the
            // refresh.
            if (showResult) {
                TaskManager.getInstance().reloadData();
                ui.closeTop();
                ui.refreshAll();
            } else {
                ui.refreshAll();
            }
        }
        BattleHud.getInstance().toast.show(R.string.S10075);
        activity.hideLoading();
    }
}
