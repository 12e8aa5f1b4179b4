/*
 * Sends targetId as one int under protocol 1025; the reply body is not read, so fields stay as
 * they were set before sending.
 */
package app.game.client.image.request.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet1025 extends RequestTask {

    public int targetId;

    public Packet1025() {
        this.protocolId = 1025;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(targetId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
