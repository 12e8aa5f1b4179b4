/*
 * Sets only protocol id 5046; it has no request fields and no reply parsing.
 */
package app.game.client.image.request.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet5046 extends RequestTask {


    public Packet5046() {
        this.protocolId = 5046;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
