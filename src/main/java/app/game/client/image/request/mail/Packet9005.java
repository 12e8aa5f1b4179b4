/*
 * Sets only protocol id 9005; it adds no request body and reads nothing from the reply.
 */
package app.game.client.image.request.mail;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet9005 extends RequestTask {


    public Packet9005() {
        this.protocolId = 9005;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
