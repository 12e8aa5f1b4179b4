package app.ui.chat;

import static org.junit.Assert.assertEquals;
import static standin.server.LoopbackServers.logged;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.LoopbackServers.runUntil;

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
import start.FromCity;
import start.GameStart;

/**
 * The HUD's chat bar opens the chat window; a line typed there goes to the game server as 6005
 * carrying its text, the server's acceptance clears the input, and an emoji goes out as its code.
 * The voice button's first press asks for the microphone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatPanelTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void worldLineIsSentWithItsTextAndTheInputCleared() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		FromCity.reply(data, 6005, "byte 1");
		// 6020 answers with two names, smile and wave, which this test relies on for the emoji
		// popup.
		FromCity.reply(data, 6020, "byte 1", "int 2", "int 2", "string smile", "string wave");
		FromCity city = new FromCity(data);
		try {
			GameActivity activity = city.activity;
			FromCity.tap(BattleHud.getInstance().messageBar.container);
			runUntil("the chat window", () -> activity.windowManager.getCurrentWindow() instanceof ChatPanel);
			ChatPanel chat = (ChatPanel) activity.windowManager.getCurrentWindow();
			FromCity.tap(chat.channelRadios[1]);
			assertEquals(1, chat.channelType);
			// Switching to radio 1 and back shows that each radio sets channelType to its index,
			// and it leaves 0 for the line sent below.
			FromCity.tap(chat.channelRadios[0]);
			assertEquals(0, chat.channelType);
			chat.messageInput.setText("hello");
			GameStart.writeScreen(activity, new File("target/chat.png"));
			FromCity.tap(chat.sendButton);
			// the text as the request writes it: length, then UTF-8 bytes
			runUntil("the chat line", () -> logged(city.standIns.game.log, "request 6005 ")
					&& logged(city.standIns.game.log, "000568656c6c6f"));
			// The input clears only once the 6005 reply is handled, so it is polled for rather
			// than asserted right after the tap.
			runUntil("the input cleared", () -> chat.messageInput.getText().length() == 0);

			// the second emoji of the emoji popup
			FromCity.tap(chat.emojiButton);
			runUntil("the emojis", () -> chat.emojiPopupHelper.popupWindow.isShowing());
			FromCity.tap(chat.emojiPopupHelper.grid.getChildAt(1).findViewById(R.id.emoji_view));
			// A request code check would already match the first line's 6005, so only the emoji's
			// encoded payload is checked here.
			runUntil("the emoji sent", () -> logged(city.standIns.game.log, "000c233a656d6f74653a77617665"));
			FromCity.tap(chat.rootView.findViewById(R.id.exit_button));
			runUntil("the chat closed", () -> !(activity.windowManager.getCurrentWindow() instanceof ChatPanel));
		} finally {
			city.close();
		}
	}

	@Test
	public void theVoiceButtonAsksForTheMicrophoneTheFirstTime() throws Exception {
		FromCity city = new FromCity(GameStart.adultData(folder.getRoot()));
		try {
			GameActivity activity = city.activity;
			FromCity.tap(BattleHud.getInstance().messageBar.container);
			runUntil("the chat window", () -> activity.windowManager.getCurrentWindow() instanceof ChatPanel);
			FromCity.tap(((ChatPanel) activity.windowManager.getCurrentWindow()).soundButton);
			// No permission is granted in this test, so the tap makes the activity ask for it. The
			// Robolectric shadow records the request instead of showing a prompt.
			assertEquals("android.permission.RECORD_AUDIO", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		} finally {
			city.close();
		}
	}
}
