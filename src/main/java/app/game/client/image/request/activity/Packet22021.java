/*
 * Under protocol 22021, keeps the inherited createRequest and, on errorCode 1, reads one string
 * from the reply into code.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet22021 extends RequestTask {

    public String code;

    public Packet22021() {
        this.protocolId = 22021;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            code = data.readString();
        }
    }
}
