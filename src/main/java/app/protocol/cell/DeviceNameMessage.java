package app.protocol.cell;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

/**
 * Protocol 21003: the request is just the id, and the response is one string.
 */
public class DeviceNameMessage extends RequestTask {
    public String message;

    // Request parameters
    public long armyId;

    public DeviceNameMessage() {
        this.protocolId = 21003;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        // When the error code is not 1, message keeps its previous value, which is null at
        // first.
        if (this.errorCode == 1) {
            this.message = buffer.readString();
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer pb = new PacketBuffer();
        pb.writeLong(this.armyId);
        return pb;
    }
}
