/*
 * Sets protocol id 8010 on construction; onResponse reads nothing, so the reply body is left
 * unread.
 */
package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet8010 extends RequestTask {


    public Packet8010() {
        this.protocolId = 8010;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
