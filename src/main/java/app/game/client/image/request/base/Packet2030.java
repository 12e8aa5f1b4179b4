/*
 * Sends protocol 2030 and, when the reply's errorCode is 1, keeps the single string it carries in
 * formations.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet2030 extends RequestTask {

    public String formations;

    public Packet2030() {
        this.protocolId = 2030;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            formations = data.readString();
        }
    }
}
