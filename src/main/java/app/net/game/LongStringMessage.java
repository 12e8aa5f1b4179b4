/*
 * Sends key, then value, as a protocol 1033 request and ignores the reply. Both fields are read
 * only when createRequest runs, so they must be set before then.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class LongStringMessage extends RequestTask {

    public long key;
    public String value;

    public LongStringMessage() {
        this.protocolId = 1033;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeLong(key);
        buffer.writeString(value);
        return buffer;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
