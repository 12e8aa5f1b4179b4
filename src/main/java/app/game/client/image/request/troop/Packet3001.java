/*
 * Request 3001 writes three ints, x, y and index, in that order; the reply body is not read, so a
 * caller learns only errorCode.
 */
package app.game.client.image.request.troop;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet3001 extends RequestTask {

    public int x;
    public int y;
    public int index;

    public Packet3001() {
        this.protocolId = 3001;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(x);
        request.writeInt(y);
        request.writeInt(index);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
