/*
 * Sends one int, targetId, under protocol 15009; the reply body is not read, so no field changes
 * when it arrives.
 */
package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ResultMessage extends RequestTask {

    public int targetId;

    public ResultMessage() {
        this.protocolId = 15009;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(targetId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
