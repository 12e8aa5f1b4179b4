package app.ui.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.alert.GameAlertManager;
import app.image.request.ServerConfig;
import app.ui.scene.menu.MilitaryMenuItem;
import standin.server.LoopbackServers;
import app.image.request.GameSession;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/**
 * Settings' switch-server button lists the gateway's servers (2), each row with its rating bars;
 * a row picked logs out of the current server (1002), logs in to the picked one and names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeServerWindowTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void switchServerListsTheServersAndThePickedOneIsEntered() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		LoopbackServers.write(new File(data, "gateway/2.txt"), "byte 1", "int 2",
				"int 1", "string Stand-in server", "string 127.0.0.1:" + 18102, "int 5",
				"int 2", "string Second server", "string 127.0.0.1:" + 18102, "int 3");
		StandIns standIns = GameStart.startStandIns(data);
		try {
			GameActivity activity = GameStart.runToCity(90000);
			FromCity.menu(MilitaryMenuItem.class);
			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.btn_switch_server));
			// The window opens asynchronously, so it is polled for before the cast below.
			runUntil("the server list", () -> activity.windowManager.getCurrentWindow() instanceof ChangeServerWindow);
			ChangeServerWindow window = (ChangeServerWindow) activity.windowManager.getCurrentWindow();
			ListView list = window.serverListView;
			runUntil("the two rows", () -> list.getChildCount() == 2);
			// Child 1 is the second row; its holder is read from the view's tag.
			ServerListAdapter.ViewHolder row = (ServerListAdapter.ViewHolder) list.getChildAt(1).getTag();
			assertEquals("Second server", row.nameView.getText().toString());
			assertTrue(row.ratingBars[2] instanceof RatingBar);
			// Before the pick, the first row is shown as the current server.
			assertTrue(((TextView) window.currentServerView).getText().toString().endsWith("Stand-in server"));

			// Only log lines after this index count, so the first login's 1001 cannot satisfy the
			// later wait.
			int before = standIns.game.log.size();
			FromCity.tap(list.getChildAt(1));
			runUntil("the logout of the old server", () -> logged(standIns.game.log, "request 1002 "));
			runUntil("the switch's notice", () -> GameStart.inCity(activity) && GameAlertManager.isShowing
					&& standIns.game.log.subList(before, standIns.game.log.size()).toString().contains("request 1001 "));
			// The picked row's name ends up in ServerConfig.gateway, and its leading int 2, not
			// the address's port 18102, ends up in ServerConfig.gatewayPort.
			assertEquals("Second server", ServerConfig.gateway);
			assertEquals(2, ServerConfig.gatewayPort);
		} finally {
			standIns.close();
			// the next test's game connection starts as the first one did
			GameSession.INSTANCE.resetConnection();
		}
	}
}
