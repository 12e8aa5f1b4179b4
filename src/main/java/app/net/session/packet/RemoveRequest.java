/*
 * Sends protocol 11011 with officerId as a single long. The reply is not read: onResponse is
 * empty.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class RemoveRequest extends RequestTask {

    public long officerId;

    public RemoveRequest() {
        this.protocolId = 11011;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(officerId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
