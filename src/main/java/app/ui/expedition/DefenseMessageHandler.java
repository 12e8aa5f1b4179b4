/*
 * Handles replies for a HeadquartersView. A 3008 reply calls owner.onShow and hides loading. A
 * successful 3014 reply (errorCode 1) chains a 2003 and 3008 batch back to this handler, so it
 * ends in the 3008 branch. A failed 3014 hides loading and toasts the error message.
 */
package app.ui.expedition;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;

public class DefenseMessageHandler implements RequestCallback {
	public final HeadquartersView owner;

	public DefenseMessageHandler(final HeadquartersView owner) {
		this.owner = owner;
	}

	@Override
	public void onTaskComplete(final RequestTask task) {
		switch (task.protocolId) {
		case 3008:
			owner.onShow();
			GameActivity.instance.hideLoading();
			break;
		case 3014:
			if (task.errorCode == 1)
				GameSession.INSTANCE.requestBatch(false, this,
						2003,
						3008);
			else {
				GameActivity.instance.hideLoading();
				BattleHud.getInstance().toast.show(task.errorMessage);
			}
			break;
		default:
			break;
		}
	}
}
