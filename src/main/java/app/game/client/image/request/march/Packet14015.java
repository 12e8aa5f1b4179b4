package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * Sends only level under protocol 14015; on errorCode 1 the reply yields a string then an int,
 * stored as message and techId in that order.
 */
public class Packet14015 extends RequestTask {

    public int level;
    public String message;
    public int techId;

    public Packet14015() {
        this.protocolId = 14015;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // techId and message are outputs only: neither is written into the request.
        request.writeInt(level);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            message = data.readString();
            techId = data.readInt();
        }
    }
}
