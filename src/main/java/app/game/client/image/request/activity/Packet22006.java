/*
 * Sets protocol 22006 with the inherited request; on errorCode 1 it reads one int into status,
 * otherwise status keeps its previous value.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet22006 extends RequestTask {

    public int status;

    public Packet22006() {
        this.protocolId = 22006;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            status = data.readInt();
        }
    }
}
