/*
 * Relays each update from the SlowTimer singleton, which it joins in the constructor, to every
 * listed observer. release empties the list and leaves the timer, and clear also empties windows.
 */
package activities.ui;

import timer.SlowTimer;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class TargetRankNotifier implements Observer {

	public ArrayList<Observer> observers;
	public ArrayList<Object> windows = new ArrayList<Object>();
	public TargetRankNotifier() {
		observers = new ArrayList<Observer>();
		SlowTimer.getInstance().registerObserver(56, this);
	}

	public void release() {
		observers.clear();
		SlowTimer.getInstance().deleteObserver(this);
	}
	public void clear() {
		windows.clear();
		release();
	}

	@Override
	public void update(Observable observable, Object data) {
		int nCount = observers.size();
		// Checking the live size as well stops the loop early if an observer shrinks the list
		// during dispatch.
		for (int i=0;i<nCount && i<observers.size();i++) {
			Observer o = observers.get(i);
			o.update(observable, data);
		}
	}

}
