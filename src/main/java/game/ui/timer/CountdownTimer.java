/*
 * Mirrors the remaining count and entry list of the cached 23002 packet, and stays registered with
 * SlowTimer while the count is positive. Each update takes 1000 ms off the entries and refreshes
 * the listeners. When an entry reaches zero, it stops and requests 23002 again; that reply reloads
 * the data and re-registers.
 */
package game.ui.timer;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.expedition.ExpeditionTaskManager;
import app.net.task.MelvetecInfo;
import app.registry.Refreshable;
import timer.SlowTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CountdownTimer implements Observer, RequestCallback {

	public ExpeditionTaskManager state;
	public int remaining;
	public List<MelvetecInfo> entries;
	public Object lock = new Object();
	public List<Refreshable> listeners;
	public boolean stopped = false;
	
	public CountdownTimer() {
		listeners = new ArrayList<Refreshable>(1);
		refresh();
		if (remaining > 0)
			SlowTimer.getInstance().registerObserver(28, this);
		else
			unobserve();
	}

	
	public void unobserve() {
		SlowTimer.getInstance().deleteObserver(this);
	}

	public final void refresh() {
		synchronized(lock) {
			GameSession gs = GameSession.INSTANCE;
			state = (ExpeditionTaskManager)gs.getPacket(23002);
			remaining = state.remainingCount;
			List<MelvetecInfo> _retMes;
			synchronized(state.lock) {
				_retMes = state.entries;
			}
			// entries refers to the packet's own list, so the decrements in update change the
			// packet's entries.
			entries = _retMes;
		}
	}
	
	@Override
	public void onTaskComplete(RequestTask pTask) {
		refresh();

		stopped = false;
		if (remaining > 0)
			SlowTimer.getInstance().registerObserver(28, this);
		else
			unobserve();
	}

	@Override
	public void update(Observable o, Object arg) {
		if (stopped) {
			return;
		}
		for (int i=0; i<entries.size(); i++) {
			MelvetecInfo entry = entries.get(i);
			// Example: an entry at 1500 ms becomes 500, then -500 on the next update, which stops
			// the countdown; entries after it are not decremented on that update.
			entry.remainMillis -= 1000;
			if (entry.remainMillis <= 0) {
				unobserve();
				stopped = true;
				GameSession.INSTANCE.send(false, this, 23002);
				break;
			}
		}
		for (int i=0; i<listeners.size(); i++) {
			listeners.get(i).refresh();
		}
	}

}
