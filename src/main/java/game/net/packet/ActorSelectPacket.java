/*
 * Requests selection of an actor by writing targetId then targetType as two ints. A successful
 * reply is decoded into target with the basic ActorInfo layout, which has no trailing flag byte.
 */
package game.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

/**
 * 17003 选择实体
 */
public class ActorSelectPacket extends RequestTask {
	/** 选择实体id */
	public int targetId;
	/** 选择实体类型 */
	public int targetType;
	/** 服务器返回 被选择的实体的信息 */
	public ActorInfo target;

	public ActorSelectPacket() {
		this.protocolId = 17003;
	}

	/**
	 * 服务器响应请求
	 * @param packet 回包
	 */
	@Override
	public void onResponse(PacketBuffer packet) {
		// Any error code other than 1 leaves target as it was.
		if (errorCode != 1) {
			return;
		}
		this.target = new ActorInfo();
		this.target.readBasic(packet);
	}

    /**
     * 设置 请求 前置数据
     * @return 包数据
     */
    @Override
    public PacketBuffer createRequest() {
        PacketBuffer out = new PacketBuffer();
        out.writeInt(this.targetId);
        out.writeInt(this.targetType);
        return out;
    }
}
