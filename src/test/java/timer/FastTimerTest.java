/*
 * Checks, on Robolectric's paused main looper, that a FastTimer notifies observers every 100 ms
 * while running and stops once running is cleared.
 */
package timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FastTimerTest {

	@Test
	public void ticksObserversEveryTenthOfASecondWhileRunning() {
		FastTimer timer = new FastTimer();
		final int[] ticks = new int[1];
		timer.addObserver((o, arg) -> ticks[0]++);
		timer.running = true;
		timer.handler.post(timer.task);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		// Runs at 0, 100 and 200 ms fall within 250 ms, giving 3.
		assertEquals(3, ticks[0]);

		timer.running = false;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The run already queued for 300 ms is expected to tick once more, then none.
		assertEquals(4, ticks[0]);
	}
}
