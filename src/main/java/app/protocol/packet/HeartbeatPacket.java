package app.protocol.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class HeartbeatPacket extends RequestTask {
    public long clientTime;
    public int sequence;
    /** What the speed-up page sets: the item id and the time, written in that order. */
    public int itemId;
    public long timeValue;

    public HeartbeatPacket() {
        this.protocolId = 20015;
    }

    /**
     * The response body is ignored. The request writes the item id before the time.
     */
    @Override
    public void onResponse(PacketBuffer buffer) {
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeInt(this.itemId);
        buffer.writeLong(this.timeValue);
        return buffer;
    }
}
