/*
 * Sends one timestamp or a batch of them. createRequest writes count, then either every element of
 * timestamps (when count is above 1) or the single timestamp. The response body is ignored.
 */
package app.protocol.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.List;

public class TimestampBatchPacket extends RequestTask {
    public int count = 1;
    public long timestamp;
    public List<Long> timestamps;

    public TimestampBatchPacket() {
        this.protocolId = 20003;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        // Every reply, whatever its errorCode, resets count to 1. Sending a batch again requires
        // setting count again.
        this.count = 1;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeInt(this.count);
        // In the batch case, timestamps must be non-null, and it is written in full after the
        // count.
        if (this.count > 1) {
            for (Long value : this.timestamps) {
                buffer.writeLong(value);
            }
        } else {
            buffer.writeLong(this.timestamp);
        }
        return buffer;
    }
}
