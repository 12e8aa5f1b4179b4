/*
 * Under protocol 22013, reads one byte into day when errorCode is 1; otherwise day keeps its
 * previous value.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet22013 extends RequestTask {

    public byte day;

    public Packet22013() {
        this.protocolId = 22013;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            day = data.readByte();
        }
    }
}
