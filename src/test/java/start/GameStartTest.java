package start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belleria.war2victory.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandIns;

/**
 * The start against the stand-ins with the shipped data folder: the launcher goes through the EULA
 * check, the SDK sign-in, the gateway (14, 5, 1) and the game-server login (1001). The data folder's
 * account is under 18 and its server time a Wednesday morning, so the play-time gate stops the start
 * there and asks for no game data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest {

	@Test
	public void launcherSignsInAndStopsAtThePlayTimeGate() throws Exception {
		StandIns standIns = GameStart.startStandIns();
		try {
			GameActivity activity = GameStart.runToCity(60000);
			assertTrue(GameStart.stoppedAtGate());
			assertFalse(GameStart.inCity(activity));
			assertTrue(standIns.gateway.log.toString().contains("request 14 "));
			assertTrue(standIns.gateway.log.toString().contains("request 1 "));
			assertTrue(standIns.game.log.toString().contains("request 1001 "));
			assertFalse(standIns.game.log.toString().contains("request 17011 "));
		} finally {
			standIns.close();
		}
	}
}
