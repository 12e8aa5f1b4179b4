/*
 * Binds protocol 1002; onResponse reads nothing, so any reply body is left unread.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class EmptyMessage extends RequestTask {

    public EmptyMessage() {
        this.protocolId = 1002;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
