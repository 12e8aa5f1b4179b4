/*
 * Sends one mail id as a long under protocol 9008 and leaves the reply unread.
 */
package app.game.client.image.request.mail;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet9008 extends RequestTask {

    public long mailId;

    public Packet9008() {
        this.protocolId = 9008;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // mailId defaults to 0 if it is never set before createRequest.
        request.writeLong(mailId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
