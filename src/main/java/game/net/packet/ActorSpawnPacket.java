/*
 * Sends the sequence value as one long for protocol 17006. When the reply's errorCode is 1, it
 * decodes a fresh ActorInfo in the basic layout into actor; any other code leaves actor unchanged.
 */
package game.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

/**
 * 17006 生成实体请求
 */
public class ActorSpawnPacket extends RequestTask {
    public long sequence;
    public ActorInfo actor;

	public ActorSpawnPacket() {
		protocolId = 17006;
	}

	/**
	 * 服务器响应请求
	 * @param packet 请求回包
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
        out.writeLong(sequence);
        return out;
    }
}
