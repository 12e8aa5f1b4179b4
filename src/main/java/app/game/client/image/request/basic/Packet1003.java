/*
 * Reads a single string for protocol 1003 when errorCode is 1 and exposes it as both text and
 * notice.
 */
package app.game.client.image.request.basic;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet1003 extends RequestTask {

    public String notice;
    public Object listener;
    public String text;

    public Packet1003() {
        this.protocolId = 1003;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // Non-success replies leave both text and notice unchanged.
            text = data.readString();
            // The older login controller reads the same text as notice.
            notice = text;
        }
    }
}
