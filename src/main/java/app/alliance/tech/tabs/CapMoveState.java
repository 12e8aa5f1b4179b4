package app.alliance.tech.tabs;

import app.image.request.GameSession;
import app.protocol.packet.MemberEntry;
import app.protocol.packet.SyncDataPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of packet 20008: pageTotal becomes capacity, channel becomes used and activeCount
 * becomes queued, along with the member records.
 */
public class CapMoveState {

	public int capacity;
	public int used;
	public int queued;
	public List<MemberEntry> records;

	public CapMoveState() {
		loadState();
	}

	public void loadState() {

		SyncDataPacket res = (SyncDataPacket) GameSession.INSTANCE.createTask(20008);

		int pageTotal;
		synchronized (res.lock) {
			pageTotal = res.pageTotal;
		}
		capacity = pageTotal;
		int channel;
		synchronized (res.lock) {
			channel = res.channel;
		}
		used = channel;
		int activeCount;
		synchronized (res.lock) {
			activeCount = res.activeCount;
		}
		queued = activeCount;

		List<MemberEntry> entries;
		synchronized (res.lock) {
			entries = res.memberEntries;
		}
		records = entries;

		//=========== Allocate Dummy Array ==================//
		if (records == null) {
			records = new ArrayList<MemberEntry>(0);
			
		}
	}
}
