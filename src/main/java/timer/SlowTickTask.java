/*
 * Runs one 1-second tick of a SlowTimer. It then reposts itself 1000 ms after the tick began, or
 * at once if the tick already took that long.
 */
package timer;

import android.os.SystemClock;

import com.belleria.war2victory.activity.GameActivity;

/**
 * 慢速运行时钟任务 1秒
 */
public class SlowTickTask implements Runnable {
	public final SlowTimer	ticker;
	
	public SlowTickTask(SlowTimer ticker) {
		this.ticker = ticker;
	}


	@Override
	public void run() {
		final long currentUpTimeMillis = SystemClock.uptimeMillis();
		
		SlowTimer.markChanged(ticker);
		// Observers are notified under the game lock only while the activity exists and is in the
		// foreground. Skipped ticks still reschedule.
		if (GameActivity.instance != null && !GameActivity.instance.isInBackground) {
			GameActivity.instance.gameLock.lock();
			try {
				ticker.notifyObservers();
			} finally {
				GameActivity.instance.gameLock.unlock();
			}
		}

		final long stoppedUpTimeMillis = SystemClock.uptimeMillis();
	    final long realStoppedUpTimeMillis = stoppedUpTimeMillis - currentUpTimeMillis;
	    
		if (realStoppedUpTimeMillis >= 1000) {
			ticker.handler.post(ticker.task);
		} else {
			ticker.handler.postAtTime(ticker.task, currentUpTimeMillis + 1000);
		}

	}
}
