/*
 * Sends a city id as a long followed by an item id as an int; the reply body is not read, and
 * unset fields go out as 0.
 */
package app.game.client.image.request.session;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet11043 extends RequestTask {

    public long cityId;
    public int itemId;

    public Packet11043() {
        this.protocolId = 11043;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(cityId);
        request.writeInt(itemId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
