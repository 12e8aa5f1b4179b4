/*
 * Under protocol 22009, reads an int count and then that many ints into a new ids array when
 * errorCode is 1. ids stays null until the first such reply.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet22009 extends RequestTask {

    public int[] ids;

    public Packet22009() {
        this.protocolId = 22009;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int idsCount = data.readInt();
            ids = new int[idsCount];
            for (int i = 0; i < idsCount; i++) {
                ids[i] = data.readInt();
            }
        }
    }
}
