/*
 * Request task for protocol 11029 with a fixed request of a zero long, a null string and two -1
 * ints; any reply body is ignored.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 11029
 */
public class CancelPacket extends RequestTask {

    public CancelPacket() {
        this.protocolId = 11029;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(0L);
        request.writeString(null);
        request.writeInt(-1);
        request.writeInt(-1);
        return request;
    }

}
