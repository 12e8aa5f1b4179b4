package net.ixvevel.response;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class StatusPacket extends RequestTask {
    public byte flagA;
    public int count;
    public byte flagB;
    /** What the rank search sets: the rank number, its rank type and sub type. */
    public int rank;
    public byte rankType;
    public byte subType;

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
     * The request writes rank type, rank, sub type, then the fixed 10. The reply fills the separate
     * state and value fields.
     */
    @Override    public PacketBuffer createRequest() {
        PacketBuffer buf = new PacketBuffer();
        buf.writeByte(rankType);
        buf.writeInt(rank);
        buf.writeByte(subType);
        buf.writeInt(10);
        return buf;
    }
}
