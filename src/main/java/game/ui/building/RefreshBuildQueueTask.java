/*
 * Posted by BuildQueueManager 5000 ms after a typeId 1, rank 1 entry expires; run requests packet
 * 17002 from the session with the current map screen.
 */
package game.ui.building;

import com.belleria.war2victory.activity.GameActivity;

import app.game.MapScreen;
import app.image.request.GameSession;

public class RefreshBuildQueueTask implements Runnable {
	
	public RefreshBuildQueueTask(BuildQueueManager superKlass) { }

	@Override
	public void run() {
		// update information
		MapScreen gameSsets = GameActivity.instance.screenHolder.getMapScreen();
		GameSession.INSTANCE.requestPacket(false, gameSsets, 17002);
	}

}
