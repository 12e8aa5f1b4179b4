/*
 * Protocol 29005 request with an empty body. On a reply with errorCode 1 it reads a long total and
 * a byte code; other codes leave both at their previous values.
 */
package app.protocol.group;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class SimpleStatus extends RequestTask {
    public long total;
    public byte code;

    public SimpleStatus() {
        this.protocolId = 29005;
    }

    @Override
    public PacketBuffer createRequest() {
        return new PacketBuffer();
    }

    @Override
    public void onResponse(app.net.buffer.PacketBuffer buf) {
        if (this.errorCode == 1) {
            this.total = buf.readLong();
            this.code = buf.readByte();
        }
    }
}
