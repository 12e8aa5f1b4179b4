/*
 * Sends longValue as the only field of a protocol 1029 request and ignores the reply. longValue
 * must be set before the request is built.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class TimestampMessage extends RequestTask {

    public long longValue;

    public TimestampMessage() {
        this.protocolId = 1029;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeLong(longValue);
        return buffer;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
