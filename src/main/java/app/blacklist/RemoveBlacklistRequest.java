/*
 * Removes one player from the blacklist. send() shows loading and sends protocol 1021 with
 * playerId. On success, the handler refetches protocol 1020, and when that reply arrives it hides
 * loading and calls callback.onSingleRemoved(). Any error code other than 1 hides loading and
 * shows the server's error message. Both fields must be set before send(), and callback must not
 * be null by the time the reload completes.
 */
package app.blacklist;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.game.RemoveBlacklistMessage;
import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;

public class RemoveBlacklistRequest extends BaseHandler {

	public long playerId;
	public BlacklistListener callback;

	public void send() {
		activity.showLoading();

		GameSession session = GameSession.INSTANCE;
		RemoveBlacklistMessage req = (RemoveBlacklistMessage) session.createTask(1021);
		req.playerId = playerId;
		session.sendTasksWithFlag(false, this, req);
	}

	@Override
	public void onTaskComplete(RequestTask task) {

		GameSession session;
		switch(task.errorCode) {
		case 1: // OK
			switch(task.protocolId) {
			case 1021:
				// Removed; reload the blacklist before notifying.
				session = GameSession.INSTANCE;
				session.sendIdsWithFlag(false, this, 1020);
				break;
			case 1020:
				GameActivity.instance.hideLoading();
				callback.onSingleRemoved();
				break;
			}
			break;
		default:
			GameActivity.instance.hideLoading();
			BattleHud window = BattleHud.getInstance();
			window.toast.showError(task.errorMessage);
			break;
		}
	}
}
