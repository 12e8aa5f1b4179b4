/*
 * Sends one int order id with protocol 16007 and leaves the reply unparsed.
 */
package app.game.client.image.request.bourse;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet16007 extends RequestTask {

    public int orderId;

    public Packet16007() {
        this.protocolId = 16007;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The id goes out as a 32-bit int.
        request.writeInt(orderId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
