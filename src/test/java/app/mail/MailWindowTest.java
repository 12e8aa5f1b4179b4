package app.mail;

import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.dorrevik.GameActivityDorrevik;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.image.request.GameSession;
import app.image.request.ServerConfig;
import app.ui.scene.menu.CityMenuItem;
import standin.server.LoopbackServers;
import standin.server.StandIns;

/**
 * The mail entry of the main menu asks for page 1 of the three mail tabs (9001) and opens the mail
 * window on the inbox, which lists the mails of the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class MailWindowTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandIns standIns;

	@Before
	public void setUp() throws Exception {
		GameSession.INSTANCE.resetConnection();
		File data = folder.getRoot();
		standIns = LoopbackServers.start(data);
		String[] reply = { "byte 1", "int 3",
				"byte 0", "int 1", "int 1", "int 1",
				"long 501", "int 0", "long 1700000000000", "string Harvest report", "string Steward",
				"byte 1", "int 1", "int 1", "int 0",
				"byte 2", "int 1", "int 1", "int 0" };
		LoopbackServers.write(new File(data, "game/9001.txt"), reply);
	}

	@After
	public void tearDown() throws Exception {
		LoopbackServers.stop(standIns);
		GameSession.INSTANCE.resetConnection();
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void mailMenuListsTheInbox() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivityDorrevik.class).setup().get();
		activity.onEvent();
		activity.initMainUi();
		ServerConfig.backupHost = "127.0.0.1";
		ServerConfig.backupPort = standIns.game.getPort();
		activity.gameEngine.connectToServer();
		runUntil("the game connection", () -> logged(standIns.game.log, "request 1001 "));

		new CityMenuItem(activity).onSelect();
		// three tabs, each asked for page 1
		runUntil("the mail request", () -> logged(standIns.game.log,
				"payload 00000003" + "00" + "00000001" + "01" + "00000001" + "02" + "00000001"));
		runUntil("the mail window", () -> activity.windowManager.getCurrentWindow() instanceof MailWindow);
		runUntil("the inbox row", () -> shows(activity.windowManager.contentLayout, "Harvest report"));
		assertTrue(shows(activity.windowManager.contentLayout, "Steward"));
	}
}
