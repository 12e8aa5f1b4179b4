/*
 * Sends a single int, target, as the whole request body and does nothing with the reply; target is
 * 0 unless it is set first.
 */
package app.game.client.image.request.session;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet11016 extends RequestTask {

    public int target;

    public Packet11016() {
        this.protocolId = 11016;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(target);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
