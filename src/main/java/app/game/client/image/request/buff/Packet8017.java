/*
 * Sets protocol id 8017 on construction; onResponse is empty, so nothing from the reply is kept.
 */
package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet8017 extends RequestTask {


    public Packet8017() {
        this.protocolId = 8017;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
