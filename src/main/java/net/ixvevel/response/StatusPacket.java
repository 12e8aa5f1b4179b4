package net.ixvevel.response;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class StatusPacket extends RequestTask {
    public byte flagA;
    public int count;
    public byte flagB;

    public byte state;
    public int value;

    public StatusPacket() {
        protocolId = 24009;
    }


    @Override    public void onResponse(PacketBuffer buf) {
        if (this.errorCode == 1) {
            state = buf.readByte();
            value = buf.readInt();
        }
    }

    /**
     * The request writes flagA, count, flagB, then the fixed 10. The reply fills the separate
     * state and value fields.
     */
    @Override    public PacketBuffer createRequest() {
        PacketBuffer buf = new PacketBuffer();
        buf.writeByte(flagA);
        buf.writeInt(count);
        buf.writeByte(flagB);
        buf.writeInt(10);
        return buf;
    }
}
