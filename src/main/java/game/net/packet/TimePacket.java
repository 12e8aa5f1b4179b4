/*
 * Sends serverTime as a single long for protocol 17013. onResponse reads nothing, so serverTime is
 * not filled from the reply.
 */
package game.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

/**
 * 17013 时间包
 */
public class TimePacket extends RequestTask {
    public long serverTime;

	public TimePacket() {
		protocolId = 17013;
	}

    /**
     * 设置 请求 前置数据
     * @return 包数据
     */
    @Override
    public PacketBuffer createRequest() {
        PacketBuffer out = new PacketBuffer();
        out.writeLong(serverTime);
        return out;
    }

	/**
	 * 服务器响应请求
	 * @param packet 回包
	 */
	@Override
	public void onResponse(PacketBuffer packet) {
	}
}
