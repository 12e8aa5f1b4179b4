/*
 * Binds protocol 1032; onResponse reads nothing, so any reply body is left unread.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class EmptyAckMessage extends RequestTask {

    public EmptyAckMessage() {
        this.protocolId = 1032;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
