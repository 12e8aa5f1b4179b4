/*
 * Requests map data for protocol 17012 by writing a single zero int. The reply is decoded strictly
 * in order: a timestamp, a block of skipped header fields, three counted lists of TraitEntry,
 * BuffEntry and SkillEntry, then two trailing bytes. Each skipped read only advances the buffer,
 * so removing or reordering one would misalign everything after it.
 */
package game.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.ProtocolTables;
import app.image.request.RequestTask;
import java.util.ArrayList;

/**
 * 17012 地图数据
 */
public class MapDataPacket extends RequestTask {
	public long timestamp;
	public int nodeCount;
	public int routeCount;
	public int npcCount;
	public ArrayList<TraitEntry> nodes;
	public ArrayList<BuffEntry> routes;
	public ArrayList<SkillEntry> npcs;

	public MapDataPacket() {
		protocolId = 17012;
	}

	/**
	 * 服务器响应请求
	 * @param buffer 回包
	 */
	@Override
	public void onResponse(PacketBuffer buffer) {
		if (errorCode != 1) {
			return;
		}

		ProtocolTables.getEntryName(0);
		this.timestamp = buffer.readLong();

		// Clamps the timestamp to a floor of 1000: a value of 0 or 1000 becomes 1000, while 1001
		// is kept.
		if (this.timestamp <= 1000L) {
			this.timestamp = 1000L;
		}

		buffer.readString();
		buffer.readByte();

		buffer.readInt();
		buffer.readInt();
		buffer.readInt();
		buffer.readInt();

		buffer.readInt();
		buffer.readInt();
		buffer.readInt();
		buffer.readInt();

		this.nodeCount = buffer.readInt();
		this.nodes = new ArrayList();

		for (int i = 0; i < this.nodeCount; i++) {
			TraitEntry entry = new TraitEntry(buffer);
			this.nodes.add(entry);
		}

		this.routeCount = buffer.readInt();
		this.routes = new ArrayList();
		for (int i = 0; i < this.routeCount; i++) {
			BuffEntry entry = new BuffEntry(buffer);
			this.routes.add(entry);
		}

		this.npcCount = buffer.readInt();
		this.npcs = new ArrayList();
		for (int i = 0; i < this.npcCount; i++) {
			SkillEntry entry = new SkillEntry();
			// Uses decode, which reads no kind byte or extra int, unlike the skill loop in
			// PlayerStatePacket.
			entry.decode(buffer);
			this.npcs.add(entry);
		}

		buffer.readByte();
		buffer.readByte();
	}

    /**
     * 设置 请求 前置数据
     * @return 包数据
     */
    @Override
    public PacketBuffer createRequest() {
        PacketBuffer out = new PacketBuffer();
        out.writeInt(0);
        return out;
    }
}
