/*
 * Request 3013 writes timestamp as a long, then type, x and y as ints; its reply body is ignored.
 */
package app.game.client.image.request.troop;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet3013 extends RequestTask {

    public long timestamp;
    public int type;
    public int x;
    public int y;

    public Packet3013() {
        this.protocolId = 3013;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The long comes first; the server reads by position, so swapping the order breaks the
        // packet.
        request.writeLong(timestamp);
        request.writeInt(type);
        request.writeInt(x);
        request.writeInt(y);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
