/*
 * Sends rosterId for protocol 17009 and parses a byte count of RosterMember records into members.
 * The members are reordered into three groups, and each group keeps its arrival order.
 */
package game.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import java.util.ArrayList;

/**
 * 17009 好友列表请求
 */
public class RosterPacket extends RequestTask {
	/** 成员数目 */
	public byte count;
	/** 成员列表 */
	public ArrayList<RosterMember> members;
	public int rosterId;

	public RosterPacket() {
		protocolId = 17009;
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
		this.count = packet.readByte();
		this.members = new ArrayList();

		ArrayList<RosterMember> hidden = new ArrayList<RosterMember>();
		ArrayList<RosterMember> priority = new ArrayList<RosterMember>();

		for (int i = 0; i < this.count; i++) {
			RosterMember member = new RosterMember(packet);
			// Hidden outranks priority: a member that is both hidden and priority goes to the
			// hidden group.
			if (!member.isVisible) {
				hidden.add(member);
			} else if (member.isPriority) {
				priority.add(member);
			} else {
				this.members.add(member);
			}
		}

		// The final order is normal, then priority, then hidden; for example A normal, B hidden, C
		// priority, D normal gives A, D, C, B.
		for (int i = 0; i < priority.size(); i++) {
			RosterMember member = priority.get(i);
			this.members.add(member);
		}

		for (int i = 0; i < hidden.size(); i++) {
			RosterMember member = hidden.get(i);
			this.members.add(member);
		}
	}

    /**
     * 设置 请求 前置数据
     * @return 包数据
     */
    @Override
	public PacketBuffer createRequest() {
		PacketBuffer out = new PacketBuffer();
		out.writeInt(this.rosterId);
		return out;
	}
}
