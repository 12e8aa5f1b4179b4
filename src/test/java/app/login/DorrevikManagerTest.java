package app.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static standin.server.LoopbackServers.runUntil;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import com.dorrevik.Dorrevik;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.image.request.GameSession;
import app.ui.agreement.SettingsWindow;
import app.ui.scene.menu.MilitaryMenuItem;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/**
 * The SDK's logout (its account menu), with Settings open, takes the game from the city back to
 * the splash and the SDK sign-in (the token check 14), and the account signed in again enters the
 * city. Settings keep the game's own account buttons hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DorrevikManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void sdkLogoutReturnsToSignIn() throws Exception {
		StandIns standIns = GameStart.startStandIns(GameStart.adultData(folder.getRoot()));
		try {
			GameActivity activity = GameStart.runToCity(90000);
			int signIns = count(standIns.gateway.log, "request 14 ");
			int logins = count(standIns.game.log, "request 1001 ");
			// the settings keep the game's own account buttons hidden
			FromCity.menu(MilitaryMenuItem.class);
			runUntil("the settings", () -> activity.windowManager.getCurrentWindow() instanceof SettingsWindow);
			assertFalse(activity.windowManager.windowView.findViewById(R.id.btn_change_account).isShown());
			Dorrevik.getInstance().logout(activity);
			runUntil("the splash", () -> activity.gameView.getCurrScene() == activity.splashView);
			assertSame(null, activity.windowManager.getCurrentWindow());
			runUntil("the SDK sign-in", () -> count(standIns.gateway.log, "request 14 ") > signIns);
			runUntil("the city again", () -> count(standIns.game.log, "request 1001 ") > logins && GameStart.inCity(activity));
		} finally {
			standIns.close();
			// the next test's game connection starts as the first one did
			GameSession.INSTANCE.resetConnection();
		}
	}

	private static int count(List<String> log, String request) {
		int count = 0;
		for (String line : new ArrayList<String>(log)) {
			if (line.contains(request)) {
				count++;
			}
		}
		return count;
	}
}
