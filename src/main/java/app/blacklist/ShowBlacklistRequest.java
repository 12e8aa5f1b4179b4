/*
 * Loads five protocols in one call under a loading indicator, then opens a PlayerInfoGroup window
 * when the protocol 1017 reply arrives.
 */
package app.blacklist;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;

public class ShowBlacklistRequest implements RequestCallback{
	
	
	public void send() {
		GameActivity.instance.showLoading();
		GameSession.INSTANCE.sendIdsWithFlag(false, this,
				8005, 1015,
				2001, 1005,
				1017);
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		// Loading is hidden on every completed task, not only on the one that opens the window.
		GameActivity.instance.hideLoading();
		// The last requested protocol has arrived; open the window.
		if (1017 == task.protocolId) {
			PlayerInfoGroup fragment = new PlayerInfoGroup();
			GameActivity.instance.windowManager.addWindow(fragment);
		}
	}
}
