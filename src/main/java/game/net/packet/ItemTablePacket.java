/*
 * Parses the item name table sent for protocol 17011 and replaces the static
 * ProtocolTables.entryNames array with it. All of this happens while holding this instance's lock.
 */
package game.net.packet;

import android.util.SparseArray;
import app.net.buffer.PacketBuffer;
import app.image.request.ProtocolTables;
import app.image.request.RequestTask;

/**
 * 17011 物品属性表
 */
public class ItemTablePacket extends RequestTask {
	/** 条目数量 */
	public int count;
	/** 同步锁 */
	public final Object lock = new Object();

	public ItemTablePacket() {
		protocolId = 17011;
	}

	/**
	 * 服务器响应请求
	 * @param packet 回包
	 */
	@Override
	public void onResponse(PacketBuffer packet) {
		synchronized (this.lock) {
			if (errorCode != 1) {
				return;
			}

			this.count = packet.readInt();
			// The map is keyed by id, so a repeated id keeps only its last entry.
			SparseArray<ItemName> nameMap = new SparseArray();

			for (int i = 0; i < this.count; i++) {
				ItemName entry = new ItemName();
				entry.itemId = packet.readInt();
				entry.itemName = packet.readString();
				packet.readString();
				nameMap.put(entry.itemId, entry);
			}

			int size = nameMap.size();
			ProtocolTables.entryNames = new ItemName[size];

			// 表下标 i 对应 id i+1
			for (int i = 0; i < size; i++) {
				// Ids 1, 2 and 3 fill slots 0, 1 and 2. SparseArray.get returns null for an id
				// that is not in the map, which leaves that slot null.
				ProtocolTables.entryNames[i] = nameMap.get(i+1);
			}
		}
	}
}
