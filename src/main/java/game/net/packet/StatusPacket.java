/*
 * Builds the protocol 17010 request from serverId, lastSync and flags, written in that order. The
 * response body is left unread, so these fields hold only what the caller set.
 */
package game.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

/**
 * 17010 状态请求
 */
public class StatusPacket extends RequestTask {
	/** 标志 */
	public int flags;
	public long lastSync;
	public int serverId;

	public StatusPacket() {
		protocolId = 17010;
	}

	/**
	 * 服务器响应请求
	 * @param packet 回包
	 */
	@Override
	public void onResponse(PacketBuffer packet) {
	}

    /**
     * 设置 请求 前置数据
     * @return 包数据
     */
    @Override
    public PacketBuffer createRequest() {
        PacketBuffer out = new PacketBuffer();
        out.writeInt(this.serverId);
        out.writeLong(this.lastSync);
        out.writeInt(this.flags);
        return out;
    }
}
