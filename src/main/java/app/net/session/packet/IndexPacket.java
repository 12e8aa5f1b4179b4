/*
 * Request task for protocol 11031 whose request is the single int index; the reply body is not
 * read.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 11031
 */
public class IndexPacket extends RequestTask {

    public int index;

    public IndexPacket() {
        this.protocolId = 11031;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(index);
        return request;
    }

}
