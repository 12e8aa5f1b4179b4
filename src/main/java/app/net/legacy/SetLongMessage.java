/*
 * Sends longValue as the only field of a protocol 5017 request and ignores the reply. longValue
 * must be set before the request is built.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class SetLongMessage extends RequestTask {

    public long longValue;

    public SetLongMessage() {
        this.protocolId = 5017;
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
