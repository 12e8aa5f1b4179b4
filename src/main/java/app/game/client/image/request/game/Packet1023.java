/*
 * Sends the single byte anonymous under protocol 1023 and reads nothing from the reply, so that
 * byte is the whole request body.
 */
package app.game.client.image.request.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet1023 extends RequestTask {

    public byte anonymous;

    public Packet1023() {
        this.protocolId = 1023;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeByte(anonymous);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
