/*
 * Protocol 21004 request that sends one army id as a long and, when errorCode is 1, reads a single
 * string back into label.
 */
package app.protocol.cell;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class DeviceLabelMessage extends RequestTask {
    public String label;

    // Request parameters
    public long armyId;

    public DeviceLabelMessage() {
        this.protocolId = 21004;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        // Any other error code leaves label unchanged, which is null until a reply with code 1
        // arrives.
        if (this.errorCode == 1) {
            this.label = buffer.readString();
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer pb = new PacketBuffer();
        pb.writeLong(this.armyId);
        return pb;
    }
}
