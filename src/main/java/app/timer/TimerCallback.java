package app.timer;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TimerCallback {
	public ProgressListener listener;
	public boolean running = false;
	public Timer timer;
	public TickTask task;
	public UiHandler handler;

	public TimerCallback(int interval, ProgressListener listener) {
		this.listener = listener;
		// The no-argument Handler binds to the looper of the thread that constructs this object.
		handler = new UiHandler();
	}

	/**
	 * Handle messages from timer background thread
	 * */
    public class UiHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			listener.onProgress(20);
		}

	}

	/**
	 * Timer task posting a tick message to the handler
	 * */
	public class TickTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread; the message moves each tick onto the handler's thread.
			handler.sendEmptyMessage(1);
		}
	};

}
