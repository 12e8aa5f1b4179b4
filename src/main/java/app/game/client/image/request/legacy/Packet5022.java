/*
 * Sets only protocol id 5022 and adds neither a request body of its own nor any reply parsing.
 */
package app.game.client.image.request.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet5022 extends RequestTask {


    public Packet5022() {
        this.protocolId = 5022;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
