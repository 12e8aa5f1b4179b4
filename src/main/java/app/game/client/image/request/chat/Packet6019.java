/*
 * Sets protocol id 6019 on construction; its onResponse is empty, so nothing from the reply is
 * kept.
 */
package app.game.client.image.request.chat;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet6019 extends RequestTask {


    public Packet6019() {
        this.protocolId = 6019;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
