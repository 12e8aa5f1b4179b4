/*
 * Sends protocol 22011 with day as its one byte body, and the reply body is not read.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class RewardRequest extends RequestTask {

    /**
     * Written with writeByte, so only values from -128 to 127 can be sent.
     */
    public byte day;

    public RewardRequest() {
        this.protocolId = 22011;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeByte(day);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
