/*
 * Sends a single officer id as a long and reads nothing from the reply; officerId is 0 unless it
 * is set first.
 */
package app.game.client.image.request.session;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet11046 extends RequestTask {

    public long officerId;

    public Packet11046() {
        this.protocolId = 11046;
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
