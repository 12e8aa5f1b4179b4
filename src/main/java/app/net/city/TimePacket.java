/*
 * Under protocol 4008 sends the timestamp field as one long; the reply body is not read, so a
 * response changes nothing in this object.
 */
package app.net.city;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class TimePacket extends RequestTask {
    public long timestamp;

    public TimePacket() {
        this.protocolId = 4008;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(this.timestamp);

        return request;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
    }
}
