/*
 * The whole body is officerId as one long, 0 when never assigned, and the onResponse override
 * leaves the reply unread.
 */
package app.game.client.image.request.session;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet11047 extends RequestTask {

    public long officerId;

    public Packet11047() {
        this.protocolId = 11047;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(officerId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
