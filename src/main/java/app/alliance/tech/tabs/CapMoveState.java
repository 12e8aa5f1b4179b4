/*
 * Copies three counts and the member-entry list out of the protocol 20008 task, once at
 * construction and again on each call to refresh.
 */
package app.alliance.tech.tabs;

import app.image.request.GameSession;
import app.protocol.packet.MemberEntry;
import app.protocol.packet.SyncDataPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of packet 20008: pageTotal becomes capacity, channel becomes used and activeCount
 * becomes queued, along with the member items.
 */
public class CapMoveState {

	public int capacity;
	public int used;
	public int queued;
	public List<MemberEntry> items;

	public CapMoveState() {
		refresh();
	}

	public void refresh() {

		SyncDataPacket res = (SyncDataPacket) GameSession.INSTANCE.createTask(20008);

		// Each field is read in its own synchronized block, so the values can come from different
		// updates of the packet.
		int pageTotal;
		synchronized (res.syncLock) {
			pageTotal = res.revision;
		}
		capacity = pageTotal;
		int channel;
		synchronized (res.syncLock) {
			channel = res.channel;
		}
		used = channel;
		int activeCount;
		synchronized (res.syncLock) {
			activeCount = res.activeCount;
		}
		queued = activeCount;

		List<MemberEntry> entries;
		synchronized (res.syncLock) {
			entries = res.memberEntries;
		}
		items = entries;

		//=========== Allocate Dummy Array ==================//
		if (items == null) {
			items = new ArrayList<MemberEntry>(0);
			
		}
	}
}
