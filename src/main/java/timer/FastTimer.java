/*
 * A 100 ms Observable clock whose task marks it changed, notifies observers and reposts itself 100
 * ms after the tick began, but only while running is true. The constructor posts nothing, so the
 * first post of task must come from callers.
 */
package timer;

import android.os.Handler;
import android.os.SystemClock;

import java.util.Observable;

/**
 * 快速运行时钟
 */
public class FastTimer extends Observable {
	public static FastTimer instance;
	
	public final Handler	handler;
	public final Runnable	task;
	public boolean			running;


	public FastTimer() {
		handler = new Handler();
		task = new Runnable() {

			@Override
			public void run() {
				long time = SystemClock.uptimeMillis();

				FastTimer.markChanged(FastTimer.this);
				FastTimer.this.notifyObservers();
				time += 100;
				if (FastTimer.this.running) {
					FastTimer.this.handler.postAtTime(this, time);
				}

			}
		};
	}
	

	public static void markChanged(FastTimer fastTimer) {
		fastTimer.setChanged();
	}


	
	public static FastTimer getInstance() {
		if(instance == null) {
		   instance = new FastTimer();
		}
		return instance;
	}

}
