/*
 * Sets protocol 22004 and keeps the inherited createRequest; onResponse reads nothing, so reply
 * bodies are ignored.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet22004 extends RequestTask {


    public Packet22004() {
        this.protocolId = 22004;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
