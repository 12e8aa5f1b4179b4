/*
 * Under protocol 4005 sends kind as an int, amount as a long and extra as an int, in that order,
 * and stores the long that starts the reply as timestamp. onResponse does not check errorCode, so
 * timestamp is overwritten whatever the code.
 */
package app.net.city;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class ResourcePacket extends RequestTask {

    public long amount;
    public int kind;
    public int extra;
    public long timestamp;

    public ResourcePacket() {
        this.protocolId = 4005;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();

        request.writeInt(this.kind);
        request.writeLong(this.amount);
        request.writeInt(this.extra);

        return request;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        this.timestamp = buffer.readLong();
    }
}
