/*
 * Sets protocol id 5023 and nothing else; the reply is not parsed here.
 */
package app.game.client.image.request.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet5023 extends RequestTask {


    public Packet5023() {
        this.protocolId = 5023;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
