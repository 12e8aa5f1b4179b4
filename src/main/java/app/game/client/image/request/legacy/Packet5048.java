/*
 * Sends lastHeartbeat and then value as two longs under protocol 5048, and ignores the reply body.
 */
package app.game.client.image.request.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet5048 extends RequestTask {

    public long lastHeartbeat;
    public long value;

    public Packet5048() {
        this.protocolId = 5048;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The order is fixed; both longs are 0 if never set before createRequest.
        request.writeLong(lastHeartbeat);
        request.writeLong(value);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
