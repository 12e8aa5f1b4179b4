package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * Sends one int buff id with protocol 8021 and leaves the reply unparsed.
 */
public class BuffRequest extends RequestTask {

    public int buffId;

    public BuffRequest() {
        this.protocolId = 8021;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The body is only the buff id as an int.
        request.writeInt(buffId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
