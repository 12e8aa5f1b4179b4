package war.victory.client.game.map.action;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.RequestTask;

/**
 * Callback of the legion requests (14009, 14010) sent for a tapped legion tile of level level.
 * The loading indicator shown before the send is hidden once the last reply (14009) is back;
 * an error reply shows its message.
 */
public class LegionRequestHandler extends BaseHandler {
    public int level;
    public int legionId;

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.errorCode == -1) {
            BattleHud.getInstance().toast.showMessage(task.errorMessage);
        }
        if (task.protocolId == 14009) {
            this.activity.hideLoading();
        }
    }
}
