/*
 * Sends protocol 22022 with rewardId as one int; onResponse reads nothing, so any reply body is
 * ignored and no field changes.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet22022 extends RequestTask {

    public int rewardId;

    public Packet22022() {
        this.protocolId = 22022;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(rewardId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
