/*
 * Protocol 1018, with no request fields and a reply body that is not read.
 */
package app.game.client.image.request.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet1018 extends RequestTask {


    public Packet1018() {
        this.protocolId = 1018;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
