/*
 * Sends protocol 22020 with code as one string in the request body; onResponse reads nothing, so
 * any reply body is ignored.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet22020 extends RequestTask {

    public String code;

    public Packet22020() {
        this.protocolId = 22020;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeString(code);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
