/*
 * Sets protocol 2017 and nothing else, and onResponse reads nothing from the reply.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet2017 extends RequestTask {


    public Packet2017() {
        this.protocolId = 2017;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
