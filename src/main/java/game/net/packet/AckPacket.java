/*
 * Sends a single long, ackTime, as the request body for protocol 17004. On a successful reply it
 * reads and discards two ints, so nothing from the response is kept.
 */
package game.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

/**
 * 17004 确认提醒
 */
public class AckPacket extends RequestTask {
    public long ackTime;

	public AckPacket() {
		this.protocolId = 17004;
	}

	/**
	 * 服务器响应请求
	 * @param packet 回包
	 */
	@Override
	public void onResponse(PacketBuffer packet) {
        if (errorCode != 1 ) {
        	return;
        }
        packet.readInt();
        packet.readInt();
	}

    /**
     * 设置 请求 前置数据
     * @return 包数据
     */
    @Override
    public PacketBuffer createRequest() {
        PacketBuffer out = new PacketBuffer();
        out.writeLong(ackTime);
        return out;
    }
}
