/*
 * Tracks queued buildings and counts their timers down on slow-timer ticks. One instance, made on
 * the first getInstance call, registers itself with SlowTimer under id 22. Each update lowers the
 * expireTime of rank 1 and 2 entries, collects the expired ones and any entries of other ranks,
 * passes each to BuildingQueueController.removeFinishedItem and then drops it from buildQueue.
 * isQueueFull compares the table size with maxQueueSize, which is 4 when VIP entry 1 is active and
 * 2 otherwise.
 */
package game.ui.building;

import android.os.Handler;

import app.game.Building;
import app.game.controller.BuildingQueueController;
import app.resource.VipManager;
import game.net.packet.ActorInfo;
import timer.SlowTimer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class BuildQueueManager implements Observer {
	
	public static BuildQueueManager instance = null;
	
	/** instance variables */
	public Handler handler;
	/**
	 * Keyed by entity id; update reads each entry's model and removes the finished keys.
	 */
	public Hashtable<Long, Building> buildQueue;
	
	// number of upgrade queues
	public int maxQueueSize;

	/**
	 * new Handler() binds to the Looper of the thread that constructs the instance, and that
	 * thread later runs the delayed RefreshBuildQueueTask.
	 */
	public BuildQueueManager() {
		// create handler
		handler = new Handler();
		// build queue
		buildQueue = new Hashtable<Long, Building>();
		
        if(VipManager.getInstance().getEntry(1).active) {
        	maxQueueSize = 4;
        } else {
        	maxQueueSize = 2;
        }
		
		// register for slow timer ticks
		SlowTimer.getInstance().registerObserver(22, this);
	}

	public static BuildQueueManager getInstance() {
		if(instance == null) instance = new BuildQueueManager();
		return instance;
	}
	
	/**
	 * Only raises the limit to 4 when VIP entry 1 is active and never lowers it. For example, 3
	 * queued items count as full with a limit of 2 but not with a limit of 4.
	 */
	public boolean isQueueFull() {
		VipManager manager = VipManager.getInstance();
        if(manager.getEntry(1).active) {
        	maxQueueSize = 4;
        }
        
        int queueSize = buildQueue.size();
        if (queueSize >= maxQueueSize) {
        	return true;
        } else {
        	return false;
        }
		
	}

	@Override
	public void update(Observable observable, Object data) {
		// defs
		Iterator<Long> iterator;
		ActorInfo actor;
		long entityId;
		// iterate build queue
		iterator = buildQueue.keySet().iterator();
		// store finished buildings
		ArrayList<Long> finished = new ArrayList<Long>();
		// Expired keys are collected in finished rather than removed here, because changing the
		// Hashtable during its keySet iteration makes the iterator throw
		// ConcurrentModificationException.
		while(iterator.hasNext()) {
			// retrieve entity
			entityId = iterator.next();
			actor = buildQueue.get(entityId).model;
			// decrement time left
			if(actor.rank == 1 || actor.rank == 2) {
				// Example: an expireTime of 2500 becomes 1500, then 500, then -500 on the third
				// tick, when the entry counts as finished.
				actor.expireTime -= 1000;
				// An expired entry with typeId 1 and rank 1 also posts a RefreshBuildQueueTask on
				// handler to run 5000 ms later.
				if(actor.expireTime <= 0) {
					// add to removal list
					if(actor.typeId == 1 && actor.rank == 1) handler.postDelayed(new RefreshBuildQueueTask(this), 5 * 1000);
					finished.add(entityId);
				}
			}
			else {
				// Entries of any rank other than 1 or 2 are removed on the next tick with no
				// countdown.
				finished.add(entityId);
			}
		}
		// check if something finished
		if(finished.size() > 0) {
			// defs
			int count = 0;
			// iterate finished buildings
			count = finished.size();
			for(int i = 0; i < count; ++i) {
				// retrieve entity
				entityId = finished.get(i);
				// remove finished building
				BuildingQueueController.getInstance().removeFinishedItem(buildQueue.get(entityId));
				// The controller gets the Building before the key is removed, because get returns
				// null once the key is gone.
				buildQueue.remove(entityId);
			}
		}
	}
}
