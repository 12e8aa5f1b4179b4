/*
 * Sets protocol 22003 and keeps the inherited createRequest; onResponse reads nothing, so reply
 * bodies are ignored.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet22003 extends RequestTask {


    public Packet22003() {
        this.protocolId = 22003;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
