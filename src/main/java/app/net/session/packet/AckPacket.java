/*
 * Request task for protocol 11030 whose request is always a zero long and a zero byte; a reply
 * with result code 1 has two ints, which are read and dropped.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 11030
 */
public class AckPacket extends RequestTask {

    public AckPacket() {
        this.protocolId = 11030;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            data.readInt();
            data.readInt();
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(0L);
        request.writeByte((byte) 0);
        return request;
    }

}
