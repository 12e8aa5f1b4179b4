/*
 * Sends the int field named request under protocol 5006 and leaves the reply unread.
 */
package app.game.client.image.request.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet5006 extends RequestTask {

    public int request;

    public Packet5006() {
        this.protocolId = 5006;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer out = new PacketBuffer();
        // The field is written as the only int in the body; it is 0 if never set.
        out.writeInt(request);
        return out;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
