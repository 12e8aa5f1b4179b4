/*
 * A request task sent under protocol id 5054; its reply handler reads no data from the reply.
 */
package app.game.client.image.request.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet5054 extends RequestTask {


    public Packet5054() {
        this.protocolId = 5054;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
