/*
 * Drives a 1-second Observable clock. The constructor builds a SlowTickTask and runs it at once,
 * so the first notify happens during construction and each run schedules the next. Observers are
 * kept by integer slot: registering into a taken slot replaces the earlier one, and unregistering
 * an empty slot does nothing.
 */
package timer;

import android.os.Handler;
import android.util.SparseArray;

import java.util.Observable;
import java.util.Observer;

/**
 * 慢速运行时钟
 */
public class SlowTimer extends Observable {
	public static SlowTimer	instance;

	public final SparseArray<Observer>	observers	= new SparseArray<Observer>();
	public Handler						handler		= new Handler();
	public Runnable					task;

	
	public SlowTimer() {
		task = new SlowTickTask(this);
		task.run();
	}
	
	
	public static void markChanged(SlowTimer slowTimer) {
       slowTimer.setChanged();		
	}
	
	
	public static SlowTimer getInstance() {
		if(instance == null) {
			instance = new SlowTimer();
		}
		return instance;
	}
	

	public void registerObserver(int slot, Observer observer) {
		if (observers.indexOfKey(slot) >= 0) {
			deleteObserver(observers.get(slot));
			observers.remove(slot);
		}
		observers.put(slot, observer);
		addObserver(observer);
	}


	public void unregisterObserver(int slot) {
		if (observers.indexOfKey(slot) >= 0) {
			deleteObserver(observers.get(slot));
			observers.remove(slot);
		}
	}
}
