/*
 * Request 3002 writes a type id and a count as two ints, in that order; the reply body is ignored.
 */
package app.game.client.image.request.troop;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet3002 extends RequestTask {

    public int typeId;
    public int count;

    public Packet3002() {
        this.protocolId = 3002;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(typeId);
        request.writeInt(count);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
