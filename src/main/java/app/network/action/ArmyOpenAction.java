package app.network.action;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.RequestTask;
import app.intel.army.BattleDetailPage;
import app.model.army.ActionParams;
import app.ui.window.AbstractWindow;

public class ArmyOpenAction extends BaseHandler {

    public final ActionParams params;
    /** The window that asked, as the params' sourceWindow holds it. */
    public final AbstractWindow window;

    public ArmyOpenAction(ActionParams params) {
        this.params = params;
        this.window = params.sourceWindow;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        int action = task.protocolId;
        // Only reply 20004 is handled. An errorCode of 1 opens the report for params.sourceWindow, any
        // other shows the server message, and loading is hidden either way.
        if (action == 20004) {
            int status = task.errorCode;
            if (status == 1) {
                BattleDetailPage window = new BattleDetailPage(this.params.sourceWindow);
                this.ui.open(window);
            } else {
                BattleHud.getInstance().toast.showMessage(task.errorMessage);
            }
            activity.hideLoading();
        }
    }
}
