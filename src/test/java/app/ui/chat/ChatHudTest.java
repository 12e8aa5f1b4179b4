package app.ui.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.battle.hud.BattleHud;
import app.chat.voice.VoiceResources;
import app.image.request.GameSession;
import standin.server.LoopbackServers;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/**
 * Chat messages pushed to the city show their senders on the HUD bar's last line and in the
 * chat window's rows, each "#x,y" of a line as "[x,y]"; a voice button let go while it prepares
 * records nothing; a voice recording is uploaded and goes out as a voice message (6008).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatHudTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** One chat line of the private channel, as the chat replies carry it. */
	static List<String> message(long id, String sender, String text) {
		return Arrays.asList("byte 0", "byte 0", "long " + id, "long 0", "string " + text, "string #FFFFFF",
				"string Guild", "string", "string " + sender, "string", "long " + id, "long 0", "byte 0",
				"byte 0", "string", "long 0", "int 1", "string", "byte 0", "byte 0", "long 0", "byte 0",
				"string", "byte 0", "byte 0");
	}

	/** A finger's press or release at the centre of where view is drawn, sent to its window's root. */
	private static void hold(View view, long down, int action) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
				at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
	}

	@Test
	public void aCoordinateWrittenTwiceBecomesTwoLinks() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		File push = new File(data, "push/6003.txt");
		push.getParentFile().mkdirs();
		List<String> lines = new ArrayList<String>(Arrays.asList("byte 1", "int 1"));
		lines.addAll(message(11, "Bob", "#1,2 or #1,2"));
		LoopbackServers.write(push, lines.toArray(new String[0]));
		FromCity city = new FromCity(data);
		try {
			MiniMessageBar bar = BattleHud.getInstance().messageBar;
			city.standIns.game.push(push);
			runUntil("the HUD's last line", () -> FromCity.shows(bar.container, "Text S09933: Bob:[1,2] or [1,2]"));
		} finally {
			city.close();
		}
	}

	@Test
	public void pushedLinesNameTheirSendersAndVoiceGoesOutAsVoice() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		LoopbackServers.write(new File(data, "game/6008.txt"), "byte 1");
		File push = new File(data, "push/6003.txt");
		push.getParentFile().mkdirs();
		List<String> lines = new ArrayList<String>(Arrays.asList("byte 1", "int 2"));
		lines.addAll(message(11, "Bob", "hello"));
		lines.addAll(message(12, "Cid", "ready"));
		LoopbackServers.write(push, lines.toArray(new String[0]));
		StandIns standIns = GameStart.startStandIns(data);
		// the voice upload address (6001) and the upload's answer, the file's address
		LoopbackServers.write(new File(data, "game/6001.txt"), "byte 1", "string", "string",
				"string " + standIns.account.getBaseUrl() + "voice/upload");
		LoopbackServers.write(new File(data, "account/upload.json"), "http://voice.example/v12.amr");
		try {
			GameActivity activity = GameStart.runToCity(90000);
			MiniMessageBar bar = BattleHud.getInstance().messageBar;
			standIns.game.push(push);
			runUntil("the HUD's last line", () -> FromCity.shows(bar.container, "Text S09933: Cid:ready"));

			FromCity.tap(bar.container);
			runUntil("the chat window", () -> activity.windowManager.getCurrentWindow() instanceof ChatPanel);
			ChatPanel chat = (ChatPanel) activity.windowManager.getCurrentWindow();
			List<String> senders = new ArrayList<String>();
			for (int i = 0; i < chat.messageAdapter.getCount(); i++) {
				senders.add(((TextView) chat.messageAdapter.getView(i, null, chat.messageList)
						.findViewById(R.id.chat_name)).getText().toString());
			}
			assertTrue(senders.toString(), senders.containsAll(Arrays.asList("Text S09933: Bob", "Text S09933: Cid")));

			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
			// let go while the microphone is still being prepared: nothing is recorded, the button is ready again
			long tap = SystemClock.uptimeMillis();
			hold(chat.soundButton, tap, MotionEvent.ACTION_DOWN);
			// the press is taken after half a second and the microphone prepared on its own thread
			while (chat.voiceController.state == 0 && SystemClock.uptimeMillis() - tap < 1000) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			hold(chat.soundButton, tap, MotionEvent.ACTION_UP);
			runUntil("ready again", () -> chat.voiceController.state == 0);
			assertFalse(chat.voiceMode);
			// held for more than three seconds: the microphone's file is there when it is let go
			long down = SystemClock.uptimeMillis();
			hold(chat.soundButton, down, MotionEvent.ACTION_DOWN);
			runUntil("recording", () -> chat.voiceController.state == 2);
			long start = System.currentTimeMillis();
			runUntil("three seconds", () -> System.currentTimeMillis() - start > 3500);
			LoopbackServers.write(new File(VoiceResources.voicePath, "voice/voice.amr"), "#!AMR recorded");
			hold(chat.soundButton, down, MotionEvent.ACTION_UP);
			runUntil("the voice mark", () -> chat.voiceMode);
			FromCity.tap(chat.sendButton);
			// the uploaded file's address, as the world channel's voice message
			runUntil("the voice message", () -> logged(standIns.game.log, "request 6008 ")
					&& logged(standIns.game.log, "001c687474703a2f2f766f6963652e6578616d706c652f7631322e616d72"));
			FromCity.tap(chat.rootView.findViewById(R.id.exit_button));
			runUntil("the chat closed", () -> !(activity.windowManager.getCurrentWindow() instanceof ChatPanel));
		} finally {
			standIns.close();
			GameSession.INSTANCE.resetConnection();
		}
	}
}
