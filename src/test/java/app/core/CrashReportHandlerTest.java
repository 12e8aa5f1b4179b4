package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.content.Intent;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.activity.GameCrashActivity;
import com.belleria.war2victorylib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.image.request.GameSession;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/**
 * An exception no code catches, in the city, opens the crash screen, which posts the report with
 * its stack trace to the address the setting crash.report.url gives; its dialog's button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrashReportHandlerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void uncaughtExceptionIsReportedToTheCrashServer() throws Exception {
		StandIns standIns = GameStart.startStandIns(GameStart.adultData(folder.getRoot()));
		try {
			// Runs the start until the city is reached, with 90000 as the helper's limit.
			GameStart.runToCity(90000);
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("lost in the city");
			}, "city worker");
			worker.start();
			// An uncaught exception's handler runs on the dying thread itself, so after join the
			// handler has already run.
			worker.join();
			// peek leaves the intent queued, so the get below still returns it; the wait ends only
			// when the next start is not GameActivity.
			runUntil("the crash screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
					&& !GameActivity.class.getName().equals(shadowOf(RuntimeEnvironment.getApplication())
							.peekNextStartedActivity().getComponent().getClassName()));
			Intent crash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(GameCrashActivity.class.getName(), crash.getComponent().getClassName());
			// Robolectric records started activities without launching them, so the crash screen
			// is built by hand from the captured intent.
			GameCrashActivity screen = Robolectric.buildActivity(GameCrashActivity.class, crash).setup().get();
			// The report body is form-encoded, so spaces show as plus signs in the logged request.
			runUntil("the report received", () -> logged(standIns.account.log, "request POST /crashReport ")
					&& logged(standIns.account.log, "lost+in+the+city") && logged(standIns.account.log, "CrashThread=city+worker"));
			// the crash dialog's button closes the crash screen
			View ok = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button);
			FromCity.tap(ok);
			assertTrue(screen.isFinishing());
		} finally {
			standIns.close();
			// the next test's game connection starts as the first one did
			GameSession.INSTANCE.resetConnection();
		}
	}
}
