/*
 * Reads the protocol 17001 reply as a one-byte count followed by that many extended-layout
 * ActorInfo records into entries.
 */
package game.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import java.util.ArrayList;

/**
 * 17001 请求实体列表
 */
public class EntityListPacket extends RequestTask {
	/** 实体信息条目数 */
	public int count;
	/** 实体信息列表 */
	public ArrayList<ActorInfo> entries;

	public EntityListPacket() {
		protocolId = 17001;
	}

	/**
	 * 服务器响应请求
	 * @param packet 服务器回包数
	 */
	@Override
	public void onResponse(PacketBuffer packet) {
		if (errorCode != 1 ) {
			return;
		}
		// The byte is sign-extended into the int, so a count byte of 0x80 or above becomes
		// negative and no entries are read.
		this.count = packet.readByte();
		this.entries = new ArrayList();

		for (int i = 0; i < this.count; i++) {
			ActorInfo entry = new ActorInfo();
			entry.readExtended(packet);
			this.entries.add(entry);
		}
	}
}
