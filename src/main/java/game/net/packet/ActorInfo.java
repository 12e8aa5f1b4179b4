/*
 * Decodes one actor record from a PacketBuffer into public fields and looks up a display name for
 * the decoded type id. The two readers use the same field order: readBasic stops after lastSeen,
 * and readExtended reads one more byte into flagByte. Callers must pick the reader that matches
 * the packet, or the buffer position drifts for everything read afterwards.
 */
package game.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.ProtocolTables;

public class ActorInfo {
	public long timestamp;
	/** 类型id */
	public int typeId;
	/** 状态 */
	public int stateCode;
	/** 子类型 */
	public int subType;
	/** 等级 */
	public int rank;
	/** 过期时间 */
	public long expireTime;
	/** 方案名称 */
	public String nameText;
	/** 标志 */
	public byte flagByte;
	public long lastSeen;
	public int queueIndex;

	/**
	 * 读取标准的数据
	 * @param packet 包数据
	 */
	public void readBasic(PacketBuffer packet) {
		this.timestamp = packet.readLong();
		this.typeId = packet.readInt();
		this.stateCode = packet.readInt();
		this.subType = packet.readInt();
		this.rank = packet.readInt();
		this.expireTime = packet.readLong();
		// An unnamed long sits between expireTime and lastSeen; it is read only to advance the
		// buffer.
		packet.readLong();
		this.lastSeen = packet.readLong();
		this.nameText = ProtocolTables.getEntryName(this.typeId);
	}

	/**
	 * 读取拓展数据
	 * @param packet 包数据
	 */
	public void readExtended(PacketBuffer packet) {
		this.timestamp = packet.readLong();
		this.typeId = packet.readInt();
		this.stateCode = packet.readInt();
		this.subType = packet.readInt();
		this.rank = packet.readInt();
		this.expireTime = packet.readLong();
		packet.readLong();
		this.lastSeen = packet.readLong();
		this.flagByte = packet.readByte();
		this.nameText = ProtocolTables.getEntryName(this.typeId);
	}
}
