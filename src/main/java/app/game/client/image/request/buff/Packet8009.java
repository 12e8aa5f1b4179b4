/*
 * Sets protocol id 8009 on construction; onResponse is empty, so nothing from the reply is kept.
 */
package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet8009 extends RequestTask {


    public Packet8009() {
        this.protocolId = 8009;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
