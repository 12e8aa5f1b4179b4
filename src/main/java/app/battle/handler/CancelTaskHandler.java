/*
 * Handles a two-step reply chain. Reply 9004 requests 9001, and the 9001 reply hides loading,
 * clears every window and shows a toast.
 */
package app.battle.handler;

import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.battle.model.ServerEntry;
import app.image.request.RequestTask;

public class CancelTaskHandler extends BaseHandler {

    public final ServerEntry task;

    public CancelTaskHandler(ServerEntry entry) {
        this.task = entry;
    }

    @Override
    public void onTaskComplete(RequestTask response) {
        switch (response.protocolId) {
            // Reached after case 9004 below has sent 9001 with this handler as callback.
            case 9001:
                this.activity.hideLoading();
                this.ui.clearWindows();
                BattleHud.getInstance().toast.show(R.string.S10051);
                break;
            case 9004:
                this.dispatcher.sendIdsWithFlag(false, this, 9001);
        }
    }
}
