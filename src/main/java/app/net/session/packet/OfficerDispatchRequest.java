/*
 * Sends protocol 11021 with officerId as a single long. The reply is not read: onResponse is
 * empty.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class OfficerDispatchRequest extends RequestTask {

    public long officerId;

    public OfficerDispatchRequest() {
        this.protocolId = 11021;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // officerId must be set before createRequest runs, because it is written as is.
        request.writeLong(officerId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
