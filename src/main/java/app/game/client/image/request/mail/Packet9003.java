/*
 * Sends a batch of mail ids for one mail type and tab, and leaves the reply unread.
 */
package app.game.client.image.request.mail;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet9003 extends RequestTask {

    public byte mailType;
    public int count;
    public long[] mailIds;
    public int tabType;

    public Packet9003() {
        this.protocolId = 9003;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeByte(mailType);
        request.writeInt(count);
        // mailIds must be non-null before createRequest. Its length is written separately from
        // count, followed by each id as a long, then tabType.
        request.writeInt(mailIds.length);
        for (int i = 0; i < mailIds.length; i++) {
            request.writeLong(mailIds[i]);
        }
        request.writeInt(tabType);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
