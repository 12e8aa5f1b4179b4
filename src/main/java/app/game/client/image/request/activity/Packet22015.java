/*
 * Sends protocol 22015 with activityId then exchangeId as two ints; onResponse reads nothing, so
 * the reply body is ignored and no field changes.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet22015 extends RequestTask {

    public int activityId;
    public int exchangeId;

    public Packet22015() {
        this.protocolId = 22015;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(activityId);
        request.writeInt(exchangeId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
