/*
 * Sends the single long held in the field named request under protocol 14006; onResponse reads
 * nothing from the reply.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet14006 extends RequestTask {

    public long request;

    public Packet14006() {
        this.protocolId = 14006;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer out = new PacketBuffer();
        out.writeLong(request);
        return out;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
