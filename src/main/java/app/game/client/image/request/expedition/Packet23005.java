/*
 * Carries protocol id 23005 only: no request fields are written here, and the reply body is never
 * read.
 */
package app.game.client.image.request.expedition;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet23005 extends RequestTask {


    public Packet23005() {
        this.protocolId = 23005;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
