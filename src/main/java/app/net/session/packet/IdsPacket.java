/*
 * Request task for protocol 11038 that sends id, then the length of ids, then each element in
 * order; the reply is ignored.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 11038
 */
public class IdsPacket extends RequestTask {

    public long id;
    public long[] ids;

    public IdsPacket() {
        this.protocolId = 11038;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(id);
        // ids must be set before the request is built; an empty array sends a count of 0 and no
        // elements.
        request.writeInt(ids.length);

        for (int index = 0; index < ids.length; index ++) {
            request.writeLong(ids[index]);
        }
        return request;
    }

}
