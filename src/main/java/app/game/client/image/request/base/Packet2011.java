/*
 * Sets protocol 2011 and nothing else, and onResponse reads nothing from the reply.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet2011 extends RequestTask {


    public Packet2011() {
        this.protocolId = 2011;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
