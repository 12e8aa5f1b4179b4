/*
 * Handles a two-step reply chain through the shared GameSession. A 2015 reply with error code 1
 * sends a follow-up 2014 request, and any other 2015 code hides loading and shows the server's
 * error text. The 2014 reply hides loading, closes the current window and shows a toast.
 */
package game.net.handler;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import game.core.client.app.model.storage.StorehouseData;

public class ReinforceResultHandler extends BaseHandler {
    public final StorehouseData sender;

    public ReinforceResultHandler(StorehouseData sender) {
        this.sender = sender;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
			case 2014:
                GameActivity.instance.hideLoading();
                ui.closeWindow();
                BattleHud.getInstance().toast.showToast(R.string.S09658);
                break;
			case 2015:
                // Error code 1 is treated as success, and only then does the chain go on to 2014.
                if (task.errorCode == 1) {
                    GameSession.INSTANCE.sendIdsWithFlag(false, this, 2014);
                } else {
                    GameActivity.instance.hideLoading();
                    BattleHud.getInstance().toast.showError(task.errorMessage);
                }
                break;
			default:
				break;
        }
    }
}
