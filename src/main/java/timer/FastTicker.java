/*
 * Drives a 100 ms Observable clock. The constructor builds a FastTickTask and runs it once, and
 * each run schedules the next on a Handler bound to the constructing thread's looper. Observers
 * are kept by integer slot, so registering into a taken slot replaces the earlier one.
 */
package timer;

import android.os.Handler;
import android.util.SparseArray;

import java.util.Observable;
import java.util.Observer;

/**
 * 快速运行时钟
 */
public class FastTicker extends Observable {
	public static FastTicker	instance;

	public final SparseArray<Observer>	observers	= new SparseArray<Observer>();
	public Handler						handler		= new Handler();
	public Runnable					task;

	
	public FastTicker() {
		task = new FastTickTask(this);
		task.run();
	}
	
	
	/**
	 * changed 既有数据更新
	 */
	public static void markChanged(FastTicker ticker) {
       // setChanged is protected, so this static helper lets FastTickTask mark the ticker.
       ticker.setChanged();		
	}
	
	
	public static FastTicker getInstance() {
		if(instance == null) {
			instance = new FastTicker();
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
