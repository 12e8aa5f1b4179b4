package start;

import static org.junit.Assert.assertTrue;

import com.belleria.war2victory.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest {

	@Test
	public void launcherReachesTheCityAgainstTheStandIns() throws Exception {
		StandIns standIns = GameStart.startStandIns();
		try {
			GameActivity activity = GameStart.runToCity(60000);
			assertTrue(GameStart.inCity(activity));
			assertTrue(standIns.gateway.log.toString().contains("request 1 "));
			assertTrue(standIns.game.log.toString().contains("request 6016 "));
		} finally {
			standIns.close();
		}
	}
}
