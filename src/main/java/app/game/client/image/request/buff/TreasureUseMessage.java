/*
 * Request 8023 writes treasureId, x and y as three ints in that order; its onResponse reads
 * nothing from the reply.
 */
package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class TreasureUseMessage extends RequestTask {

    public int treasureId;
    public int x;
    public int y;

    public TreasureUseMessage() {
        this.protocolId = 8023;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(treasureId);
        request.writeInt(x);
        request.writeInt(y);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
