/*
 * Sends the int field named request under protocol 5007; the reply body is not read.
 */
package app.game.client.image.request.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet5007 extends RequestTask {

    public int request;

    public Packet5007() {
        this.protocolId = 5007;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer out = new PacketBuffer();
        // The body has one int, which defaults to 0 if the field is never set.
        out.writeInt(request);
        return out;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
