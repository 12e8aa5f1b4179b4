/*
 * Sends value as one int under protocol 5005; nothing in the reply is parsed.
 */
package app.game.client.image.request.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet5005 extends RequestTask {

    public int value;

    public Packet5005() {
        this.protocolId = 5005;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // value defaults to 0 if it is never set before the request is built.
        request.writeInt(value);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
