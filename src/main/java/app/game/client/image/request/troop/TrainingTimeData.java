/*
 * Request 3003 writes rangeStart and then rangeEnd as two longs; the reply body is not read, so
 * only errorCode tells the result.
 */
package app.game.client.image.request.troop;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class TrainingTimeData extends RequestTask {

    public long rangeStart;
    public long rangeEnd;

    public TrainingTimeData() {
        this.protocolId = 3003;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(rangeStart);
        request.writeLong(rangeEnd);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
