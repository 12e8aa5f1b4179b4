package app.blacklist;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;
import static start.FromCity.reply;

import android.os.Looper;
import android.view.View;

import com.belleria.war2victorylib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import app.ui.agreement.SettingsWindow;
import app.ui.scene.menu.MilitaryMenuItem;
import start.FromCity;
import start.GameStart;

/** The blacklist from the settings: a load that the server refuses (1020) leaves no loading shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlacklistFragmentTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aRefusedLoadEndsTheLoading() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		FromCity city = new FromCity(data);
		// The reply file is written before the city starts, so the blacklist's 1020 request is
		// answered with this refusal.
		reply(data, 1020, "byte 0");
		try {
			FromCity.menu(MilitaryMenuItem.class);
			runUntil("the settings", () -> city.activity.windowManager.getCurrentWindow() instanceof SettingsWindow);
			FromCity.tap(city.activity.windowManager.windowView.findViewById(R.id.btn_blacklist));
			runUntil("the refusal", () -> logged(city.standIns.game.log, "from 1020.txt: 00"));
			// the reply read on the main thread, before any later reply could hide the loading
			Thread.sleep(300);
			// Runs the main-looper tasks due within 100 ms of virtual time, so any handling posted
			// there finishes before the two assertions.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertTrue(city.activity.windowManager.getCurrentWindow() instanceof BlacklistFragment);
			assertNotEquals(View.VISIBLE, city.activity.loadingView.getVisibility());
		} finally {
			// Closing in finally releases the city even when a wait or an assertion fails.
			city.close();
		}
	}
}
