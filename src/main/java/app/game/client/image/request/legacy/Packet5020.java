/*
 * Sends id and then index as two ints under protocol 5020, and ignores the reply body.
 */
package app.game.client.image.request.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet5020 extends RequestTask {

    public int id;
    public int index;

    public Packet5020() {
        this.protocolId = 5020;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The order is fixed as id then index; both default to 0 if never set.
        request.writeInt(id);
        request.writeInt(index);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
