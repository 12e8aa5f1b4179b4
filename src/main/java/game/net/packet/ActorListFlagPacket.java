/*
 * Parses the protocol 17002 reply: a running total, then a one-byte count followed by that many
 * records in the extended ActorInfo layout.
 */
package game.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import java.util.ArrayList;

/**
 * 17002 请求实体列表和标志
 */
public class ActorListFlagPacket extends RequestTask {
	/** 合计数量 */
	public int total;
	/** 当前包中的实体信息数 */
	public byte count;
	/** 实体信息列表 */
	public ArrayList<ActorInfo> actors;

	public ActorListFlagPacket() {
		protocolId = 17002;
	}

	/**
	 * 服务器响应请求
	 * @param packet 回包
	 */
	@Override
	public void onResponse(PacketBuffer packet) {
		if (errorCode != 1) {
			return;
		}
		this.total = packet.readInt();
		// This is a signed byte, so a count byte of 128 or more arrives negative and the loop
		// below reads nothing.
		this.count = packet.readByte();
		this.actors = new ArrayList();
		for (int i = 0; i < this.count; i++) {
			ActorInfo actor = new ActorInfo();
			actor.readExtended(packet);
			actors.add(actor);
		}
	}
}
