/*
 * Sends one cityId int under protocol 14016; onResponse reads nothing, so no reply data reaches
 * this object.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet14016 extends RequestTask {

    public int cityId;

    public Packet14016() {
        this.protocolId = 14016;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(cityId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
