/*
 * Sends an officer id as a long followed by a suit id as an int, and does nothing with the reply
 * body; both are 0 unless set first.
 */
package app.game.client.image.request.session;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet11050 extends RequestTask {

    public long officerId;
    public int suitId;

    public Packet11050() {
        this.protocolId = 11050;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(officerId);
        request.writeInt(suitId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
