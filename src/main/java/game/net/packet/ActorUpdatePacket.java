/*
 * Writes actorKey as the only long in the request for protocol 17005. A reply with errorCode 1 is
 * decoded into a new actor in the basic ActorInfo layout; any other code leaves the field
 * untouched.
 */
package game.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

/**
 * 17005 更新实体
 */
public class ActorUpdatePacket extends RequestTask {
    public long actorKey;
    /** 被更新的实体信息 */
    public ActorInfo actor;

	public ActorUpdatePacket() {
		protocolId = 17005;
	}

	/**
	 * 服务器响应请求
	 * @param packet 包
	 */
	@Override
	public void onResponse(PacketBuffer packet) {
		if (errorCode != 1 ) {
			return;
		}
		this.actor = new ActorInfo();
		this.actor.readBasic(packet);
	}

    /**
     * 设置 请求 前置数据
     * @return 包数据
     */
    @Override
    public PacketBuffer createRequest() {
        PacketBuffer out = new PacketBuffer();
        out.writeLong(actorKey);
        return out;
    }
}
