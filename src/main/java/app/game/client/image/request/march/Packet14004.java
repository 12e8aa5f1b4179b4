/*
 * Sends one message id under protocol 14004 and, when errorCode is 1, stores the single string in
 * the reply as content; otherwise content keeps its prior value.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet14004 extends RequestTask {

    public long messageId;
    public String content;

    public Packet14004() {
        this.protocolId = 14004;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(messageId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            content = data.readString();
        }
    }
}
