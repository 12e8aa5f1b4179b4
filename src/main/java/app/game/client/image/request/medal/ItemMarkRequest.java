/*
 * Carries a mark flag byte and a count-prefixed list of item ids to the server; the reply body is
 * never read.
 */
package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 12048: marks (1) or unmarks (0) the items with the given ids.
 */
public class ItemMarkRequest extends RequestTask {

    public byte flag;
    public long[] ids = new long[0];

    public ItemMarkRequest() {
        this.protocolId = 12048;
    }

    /**
     * The caller's array is stored as is, so changes made to it before createRequest show up in
     * the body, and passing null makes createRequest throw.
     */
    public void setMark(byte flag, long[] ids) {
        this.flag = flag;
        this.ids = ids;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeByte(flag);
        // ids starts as an empty array, so without setMark the body is just the flag followed by a
        // count of 0.
        request.writeInt(ids.length);
        for (int i = 0; i < ids.length; i++) {
            request.writeLong(ids[i]);
        }
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
