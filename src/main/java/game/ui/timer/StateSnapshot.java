/*
 * Copies the owner count, capacity and item list of the cached 23001 packet into fields; the
 * constructor and refresh both reload them through loadState.
 */
package game.ui.timer;

import app.image.request.GameSession;
import app.core.net.stratagem.StratagemData;
import app.game.client.image.request.expedition.Packet23001;

import java.util.List;

public class StateSnapshot {

	public int ownerCount;
	public int capacity;
	public List<StratagemData> items;
	
	public void loadState() {
		GameSession gs = GameSession.INSTANCE;
		Packet23001 packet = (Packet23001)gs.getPacket(23001);
		ownerCount = packet.ownerCount;
		List<StratagemData> _items;
		// Only the read of the list reference is under the packet lock; items then shares that
		// same list.
		synchronized(packet.lock) {
			_items = packet.items;
		}
		items =  _items;
		capacity =  packet.capacity;
	}
	
	
	public StateSnapshot() {
		loadState();
	}

	// The melvetec window reads the list again under this name.
	public void refresh() {
		loadState();
	}
	
}
