/*
 * Sets protocol 2016 and nothing else, and onResponse reads nothing from the reply.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet2016 extends RequestTask {


    public Packet2016() {
        this.protocolId = 2016;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
