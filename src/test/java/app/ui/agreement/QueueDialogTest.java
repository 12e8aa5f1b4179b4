package app.ui.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.dorrevik.GameActivityDorrevik;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.alert.GameAlertManager;
import app.dialog.PrivacyPolicyDialog;
import app.image.request.GameSession;
import standin.server.LoopbackServers;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/**
 * The game server's login reply status 3 (a queue) shows the queue with the seconds to wait; when
 * they run out the queue closes and the login, sent again, goes on; closing it by hand restarts.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueDialogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandIns standIns;
	private File login;
	private String adultLogin;

	/** Starts as GameStart does, with the login answered by a queue, until the queue shows. */
	private GameActivity toTheQueue() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		login = new File(data, "game/1001.txt");
		adultLogin = new String(Files.readAllBytes(login.toPath()), "UTF-8");
		LoopbackServers.write(login, "byte 3");
		standIns = GameStart.startStandIns(data);
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putBoolean("22", false).commit();
		GameStart.asNewProcess();
		GameActivity activity = Robolectric.buildActivity(GameActivityDorrevik.class).setup().get();
		runUntil("the queue", () -> {
			if (GameAlertManager.isShowing && GameAlertManager.getContent() instanceof PrivacyPolicyDialog) {
				View accept = ((PrivacyPolicyDialog) GameAlertManager.getContent()).primaryButton.button;
				if (accept.isEnabled()) {
					FromCity.tap(accept);
				}
			}
			return GameAlertManager.isShowing && GameAlertManager.getContent() instanceof QueueDialog;
		});
		return activity;
	}

	@After
	public void tearDown() throws Exception {
		if (standIns != null) {
			LoopbackServers.stop(standIns);
		}
		GameSession.INSTANCE.resetConnection();
		GameActivity.isRestarting = false;
	}

	@Test
	public void queuedLoginShowsTheSecondsLeftAndGoesOnWhenTheyRunOut() throws Exception {
		GameActivity activity = toTheQueue();
		QueueDialog queue = (QueueDialog) GameAlertManager.getContent();
		// the seconds of the wait, counting down (the start's looper may have run a second or two of it)
		String shown = queue.queueTimeView.getText().toString();
		assertTrue(shown, shown.matches("On queue time: 2\\d s"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(shown.equals(queue.queueTimeView.getText().toString()));
		// the login sent again after 30 s gets in
		LoopbackServers.write(login, adultLogin.split("\n"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertFalse(GameAlertManager.isShowing);
		runUntil("the city", () -> GameStart.inCity(activity));
		assertFalse(GameActivity.isRestarting);
	}

	@Test
	public void closingTheQueueByHandRestarts() throws Exception {
		GameActivity activity = toTheQueue();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(GameActivity.isRestarting);
		runUntil("the logout", () -> logged(standIns.game.log, "request 1002 "));
	}
}
