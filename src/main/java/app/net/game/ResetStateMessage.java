/*
 * Answers a protocol 1031 reply by sending a protocol 1030 request through GameSession, without
 * reading the reply.
 */
package app.net.game;

import ui.ServerTimeView;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ResetStateMessage extends RequestTask {

    public ResetStateMessage() {
        this.protocolId = 1031;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        ServerTimeView instance = ServerTimeView.instance;
        if(instance != null) {
            // When a ServerTimeView exists, only a countdown of -1 triggers the send. The
            // countdown is set to 0 first, so a repeat reply sends nothing until the countdown is
            // -1 again.
            if(instance.countdown == -1) {
                instance.countdown = 0;
                GameSession.INSTANCE.sendIds(null, 1030);
            }
        } else {
            GameSession.INSTANCE.sendIds(null, 1030);
        }
    }
}
