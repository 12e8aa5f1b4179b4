/*
 * Removes a set of players from the blacklist. send() shows loading and sends a protocol 1022
 * message carrying playerIds. On success, the handler requests protocol 1020 again, and when that
 * reply arrives it hides loading and calls callback.onBatchRemoved(). Any non-1 error code hides
 * loading and shows the server's error text instead. Both playerIds and callback must be set,
 * either directly or through prepare(), before send().
 */
package app.blacklist;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.game.BatchRemoveBlacklistMessage;
import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;

import java.util.ArrayList;
import java.util.List;

public class BatchRemoveBlacklistRequest extends BaseHandler {

	public List<Long> playerIds;
	public BlacklistListener callback;

	public void send() {
		activity.showLoading();

		GameSession session = GameSession.INSTANCE;
		// The cast only succeeds if the session builds a BatchRemoveBlacklistMessage for id 1022.
		BatchRemoveBlacklistMessage req = (BatchRemoveBlacklistMessage) session.createTask(1022);
		req.playerIds = playerIds;
		session.sendTasksWithFlag(false, this, req);
	}

	/**
	 * Reuses the existing id list, creating it only on first use, and replaces its contents with
	 * the single given id.
	 */
	public void prepare(long playerId,BlacklistListener callback) {
		if(playerIds == null) {
			playerIds = new ArrayList<Long>();
		}

		playerIds.clear();
		playerIds.add(playerId);
		this.callback = callback;
	}

	@Override
	public void onTaskComplete(RequestTask task) {

		GameSession session;
		switch(task.errorCode) {
		case 1: // OK
			switch(task.protocolId) {
			case 1022:
				// Removed; reload the blacklist before notifying.
				session = GameSession.INSTANCE;
				session.sendIdsWithFlag(false, this, 1020);
				break;
			case 1020:
				GameActivity.instance.hideLoading();
				callback.onBatchRemoved();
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
