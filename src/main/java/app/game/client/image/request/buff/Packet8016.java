/*
 * Sets protocol id 8016 on construction; onResponse reads nothing, so the reply body is ignored
 * here.
 */
package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet8016 extends RequestTask {


    public Packet8016() {
        this.protocolId = 8016;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
