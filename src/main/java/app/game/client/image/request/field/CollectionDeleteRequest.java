/*
 * Sends x and then y as two ints under protocol 15004; the reply body is not read, so the fields
 * keep the values that were sent.
 */
package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class CollectionDeleteRequest extends RequestTask {

    public int x;
    public int y;

    public CollectionDeleteRequest() {
        this.protocolId = 15004;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(x);
        request.writeInt(y);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
