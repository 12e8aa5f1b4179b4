/*
 * Request 3009 has no fields of its own and never reads its reply body.
 */
package app.game.client.image.request.troop;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet3009 extends RequestTask {


    public Packet3009() {
        this.protocolId = 3009;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
