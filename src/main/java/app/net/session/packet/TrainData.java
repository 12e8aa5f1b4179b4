/*
 * Sends protocol 11048 with level as a single int. onResponse reads nothing from the reply.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class TrainData extends RequestTask {

    public int level;

    public TrainData() {
        this.protocolId = 11048;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(level);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
