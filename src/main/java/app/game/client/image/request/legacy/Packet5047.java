/*
 * Sends endTime and then timestamp as two longs under protocol 5047; the reply body is not read.
 */
package app.game.client.image.request.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet5047 extends RequestTask {

    public long endTime;
    public long timestamp;

    public Packet5047() {
        this.protocolId = 5047;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The two longs are read by position, so swapping these writes swaps their meaning for the
        // receiver.
        request.writeLong(endTime);
        request.writeLong(timestamp);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
