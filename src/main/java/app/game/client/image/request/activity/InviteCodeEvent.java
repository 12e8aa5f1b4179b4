/*
 * Under protocol 22026, keeps the inherited createRequest and, when errorCode is 1, reads a single
 * string from the reply into code.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class InviteCodeEvent extends RequestTask {

    public String code;

    public InviteCodeEvent() {
        this.protocolId = 22026;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            code = data.readString();
        }
    }
}
