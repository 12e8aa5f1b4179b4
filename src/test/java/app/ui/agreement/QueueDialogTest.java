package app.ui.agreement;

import static org.junit.Assert.assertEquals;
import static standin.server.LoopbackServers.runUntil;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.dorrevik.GameActivityDorrevik;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.alert.GameAlertManager;
import app.image.request.GameSession;
import app.image.request.ServerConfig;
import standin.server.LoopbackServers;
import standin.server.StandIns;

/** The game server's login reply status 3 (a queue) shows the queue with the seconds to wait. */
@RunWith(RobolectricTestRunner.class)
public class QueueDialogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void queuedLoginShowsTheSecondsLeft() throws Exception {
		File data = folder.getRoot();
		StandIns standIns = LoopbackServers.start(data);
		try {
			LoopbackServers.write(new File(data, "game/1001.txt"), "byte 3");
			GameActivity activity = Robolectric.buildActivity(GameActivityDorrevik.class).setup().get();
			ServerConfig.backupHost = "127.0.0.1";
			ServerConfig.backupPort = standIns.game.getPort();
			activity.gameEngine.connectToServer();
			runUntil("the queue", () -> GameAlertManager.isShowing && GameAlertManager.getContent() instanceof QueueDialog);
			QueueDialog queue = (QueueDialog) GameAlertManager.getContent();
			assertEquals("On queue time: 29 s", queue.queueTimeView.getText().toString());
			queue.update(null, null);
			assertEquals("On queue time: 28 s", queue.queueTimeView.getText().toString());
		} finally {
			LoopbackServers.stop(standIns);
			GameSession.INSTANCE.resetConnection();
		}
	}
}
