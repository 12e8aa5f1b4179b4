/*
 * Sends protocol 2029 and, when the reply's errorCode is 1, keeps the single string it carries in
 * json.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet2029 extends RequestTask {

    public String json;

    public Packet2029() {
        this.protocolId = 2029;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            json = data.readString();
        }
    }
}
