/*
 * Sets protocol 22005 and keeps the inherited createRequest; onResponse reads nothing, so reply
 * bodies are ignored.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet22005 extends RequestTask {


    public Packet22005() {
        this.protocolId = 22005;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
