/*
 * Sets protocol id 8012 on construction; onResponse reads nothing, so the reply body is ignored
 * here.
 */
package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet8012 extends RequestTask {


    public Packet8012() {
        this.protocolId = 8012;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
