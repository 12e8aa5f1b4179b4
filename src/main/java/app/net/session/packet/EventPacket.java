/*
 * Request task for protocol 11036 that sends code followed by time; only a reply with result code
 * 2 has a body, two ints that are read and dropped.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 11036
 */
public class EventPacket extends RequestTask {

    public long time;
    public int code;

    public EventPacket() {
        this.protocolId = 11036;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 0x2) {
            data.readInt();
            data.readInt();
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(code);
        request.writeLong(time);
        return request;
    }

}
