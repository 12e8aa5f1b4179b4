/*
 * Protocol 15012, with no request fields and a reply that is not read.
 */
package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet15012 extends RequestTask {


    public Packet15012() {
        this.protocolId = 15012;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
