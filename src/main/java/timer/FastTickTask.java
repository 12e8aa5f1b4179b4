/*
 * Runs one tick of a FastTicker: marks it changed and notifies its observers. It then reposts
 * itself 100 ms after the tick began, or at once if notifying already took 100 ms or more.
 */
package timer;

import android.os.SystemClock;

/**
 * 快速运行时钟任务 0.1秒
 */
public class FastTickTask implements Runnable {
	public final FastTicker	ticker;
	
	public FastTickTask(FastTicker ticker) {
		this.ticker = ticker;
	}

	@Override
	public void run() {
		final long currentUpTimeMillis = SystemClock.uptimeMillis();
		FastTicker.markChanged(ticker);
		ticker.notifyObservers();
		final long stoppedUpTimeMillis = SystemClock.uptimeMillis();
	    final long realStoppedUpTimeMillis = stoppedUpTimeMillis - currentUpTimeMillis;
        
		if (realStoppedUpTimeMillis >= 100) {
			ticker.handler.post(ticker.task);
		} else {
			ticker.handler.postAtTime(ticker.task, currentUpTimeMillis + 100);
		}

	}

}
