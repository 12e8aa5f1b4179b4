/*
 * Sends value as one long under protocol 5025 and leaves the reply unread.
 */
package app.game.client.image.request.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet5025 extends RequestTask {

    public long value;

    public Packet5025() {
        this.protocolId = 5025;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // It is written with writeLong, so the field must stay a long to keep the layout the same.
        request.writeLong(value);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
