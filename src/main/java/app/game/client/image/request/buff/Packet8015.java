/*
 * Sets protocol id 8015 on construction; onResponse is empty, so no reply field is stored
 * anywhere.
 */
package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet8015 extends RequestTask {


    public Packet8015() {
        this.protocolId = 8015;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
