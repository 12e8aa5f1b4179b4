package app.ui.chat;

import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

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
import standin.server.LoopbackServers;
import standin.server.StandIns;

/**
 * A world chat line typed in the chat window goes to the game server as 6005 carrying its text,
 * and the server's acceptance clears the input.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPanelTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandIns standIns;

	@Before
	public void setUp() throws Exception {
		File data = folder.getRoot();
		standIns = LoopbackServers.start(data);
		LoopbackServers.write(new File(data, "game/6005.txt"), "byte 1");
	}

	@After
	public void tearDown() throws Exception {
		LoopbackServers.stop(standIns);
		GameSession.INSTANCE.resetConnection();
	}

	@Test
	public void worldLineIsSentWithItsTextAndTheInputCleared() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivityDorrevik.class).setup().get();
		activity.onEvent();
		activity.initMainUi();
		ServerConfig.backupHost = "127.0.0.1";
		ServerConfig.backupPort = standIns.game.getPort();
		activity.gameEngine.connectToServer();
		runUntil("the game connection", () -> logged(standIns.game.log, "request 1001 "));

		// opened as the HUD's chat bar opens it
		activity.windowManager.show(ChatPanel.getInstance());
		ChatPanel chat = (ChatPanel) activity.windowManager.getCurrentWindow();
		chat.messageInput.setText("hello");
		chat.sendButton.performClick();

		// the text as the request writes it: length, then UTF-8 bytes
		runUntil("the chat line", () -> logged(standIns.game.log, "request 6005 ")
				&& logged(standIns.game.log, "000568656c6c6f"));
		runUntil("the input cleared", () -> chat.messageInput.getText().length() == 0);
	}
}
