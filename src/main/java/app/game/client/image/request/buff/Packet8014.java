/*
 * Sets protocol id 8014 on construction; onResponse reads nothing, so the reply body is left
 * unread.
 */
package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet8014 extends RequestTask {


    public Packet8014() {
        this.protocolId = 8014;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
