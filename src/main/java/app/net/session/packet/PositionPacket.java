/*
 * Request task for protocol 11035 that sends x, y and then stamp, in that order; the reply body is
 * not read.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 11035
 */
public class PositionPacket extends RequestTask {

    public long stamp;
    public int x;
    public int y;

    public PositionPacket() {
        this.protocolId = 11035;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(x);
        request.writeInt(y);
        request.writeLong(stamp);
        return request;
    }

}
