/*
 * Sends tileX and then tileY as two ints under protocol 15003; onResponse reads nothing, so the
 * reply leaves every field untouched.
 */
package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet15003 extends RequestTask {

    public int tileX;
    public int tileY;

    public Packet15003() {
        this.protocolId = 15003;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(tileX);
        request.writeInt(tileY);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
