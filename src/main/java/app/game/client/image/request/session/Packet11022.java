/*
 * Sends an officer id as a long followed by an equipment id as an int, and leaves the reply body
 * unread; both are 0 unless set first.
 */
package app.game.client.image.request.session;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet11022 extends RequestTask {

    public long officerId;
    public int equipId;

    public Packet11022() {
        this.protocolId = 11022;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(officerId);
        request.writeInt(equipId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
