/*
 * Builds a 11041 request that carries only kind, as one int. onResponse reads nothing from the
 * reply.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class CardDeleteRequest extends RequestTask {

    public int kind;

    public CardDeleteRequest() {
        this.protocolId = 11041;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(kind);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
