package app.protocol.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class HeartbeatPacket extends RequestTask {
    public long clientTime;
    public int sequence;

    public HeartbeatPacket() {
        this.protocolId = 20015;
    }

    /**
     * The response body is ignored. The request writes sequence before clientTime.
     */
    @Override
    public void onResponse(PacketBuffer buffer) {
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeInt(this.sequence);
        buffer.writeLong(this.clientTime);
        return buffer;
    }
}
