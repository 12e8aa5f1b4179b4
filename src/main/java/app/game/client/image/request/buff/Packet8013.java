/*
 * Sets protocol id 8013 on construction; onResponse is empty, so nothing from the reply is kept.
 */
package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet8013 extends RequestTask {


    public Packet8013() {
        this.protocolId = 8013;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
