/*
 * Sends protocol 22024 with rewardId as its one int body, and the reply body is not read.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ReturnRewardEvent extends RequestTask {

    /**
     * Read by createRequest, so it must be set before the request is built.
     */
    public int rewardId;

    public ReturnRewardEvent() {
        this.protocolId = 22024;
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
