/*
 * Sends protocol 11058 with officerId as a single long. The reply is not read: onResponse is
 * empty.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class OfficerPromotionRequest extends RequestTask {

    public long officerId;

    public OfficerPromotionRequest() {
        this.protocolId = 11058;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // officerId is written unchecked, so the id in the field when createRequest runs is the
        // one sent.
        request.writeLong(officerId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
