package app.item.handler;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.os.Looper;
import android.view.View;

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

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.ui.chat.ChatPanel;
import chat.ui.ChatMessageAdapter;
import standin.server.LoopbackServers;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/**
 * A chat line that links a report (its show button): the link's server (1009 type 3) is asked for
 * (20011), and a server with no name ends the loading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatReportLinkTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aLinkToAServerWithNoNameEndsTheLoading() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		// The push directory does not exist in the new temporary folder yet, so mkdirs creates it
		// before the file is written.
		File push = new File(data, "push/6003.txt");
		push.getParentFile().mkdirs();
		// one private line of Bob's that links entity 77
		LoopbackServers.write(push, "byte 1", "int 1", "byte 0", "byte 0", "long 11", "long 0", "string report",
				"string #FFFFFF", "string Guild", "string", "string Bob", "string", "long 11", "long 0", "byte 0",
				"byte 0", "string", "long 0", "int 1", "string", "byte 0", "byte 1", "long 77", "byte 0", "string",
				"byte 0", "byte 0");
		// the link: type 3, server 5
		LoopbackServers.write(new File(data, "game/1009.txt"), "byte 1", "byte 3", "long 5", "string -");
		// server 5 with an empty name
		LoopbackServers.write(new File(data, "game/20011.txt"), "byte 1", "string", "string", "byte 0", "byte 0",
				"byte 0", "int 0");
		StandIns standIns = GameStart.startStandIns(data);
		try {
			GameActivity activity = GameStart.runToCity(90000);
			standIns.game.push(push);
			runUntil("the line", () -> FromCity.shows(BattleHud.getInstance().messageBar.container, "Text S09933: Bob:report"));
			FromCity.tap(BattleHud.getInstance().messageBar.container);
			runUntil("the chat window", () -> activity.windowManager.getCurrentWindow() instanceof ChatPanel);
			ChatPanel chat = (ChatPanel) activity.windowManager.getCurrentWindow();
			runUntil("the line in the chat", () -> FromCity.text(chat.messageList, "report") != null);
			View row = FromCity.text(chat.messageList, "report");
			// The text view sits somewhere inside the row; walking up the parents until the tag is
			// the adapter's view holder finds the row that holds the show button.
			while (!(row.getTag() instanceof ChatMessageAdapter.ChatMessageViewHolder)) {
				row = (View) row.getParent();
			}
			FromCity.tap(row.findViewById(R.id.message_view_btn));
			runUntil("the server", () -> logged(standIns.game.log, "reply 20011 "));
			// the reply's own handling, before any other request's timeout could end the loading
			for (int i = 0; i < 50 && activity.isLoading; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertFalse("the loading ended", activity.isLoading);
		} finally {
			standIns.close();
			GameSession.INSTANCE.resetConnection();
		}
	}
}
