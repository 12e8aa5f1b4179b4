/*
 * Overrides only onResponse for protocol 14033: on errorCode 1 the reply's single string becomes
 * introduction.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet14033 extends RequestTask {

    public String introduction;

    public Packet14033() {
        this.protocolId = 14033;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            introduction = data.readString();
        }
    }
}
