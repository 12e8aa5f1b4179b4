/*
 * Sends targetId as one int under protocol 1041; onResponse reads nothing, so the reply changes no
 * field.
 */
package app.game.client.image.request.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet1041 extends RequestTask {

    public int targetId;

    public Packet1041() {
        this.protocolId = 1041;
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
