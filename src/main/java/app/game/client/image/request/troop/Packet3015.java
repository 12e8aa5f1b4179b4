/*
 * Request 3015 sends a single int queue id and does not read its reply body.
 */
package app.game.client.image.request.troop;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet3015 extends RequestTask {

    public int queueId;

    public Packet3015() {
        this.protocolId = 3015;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(queueId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
