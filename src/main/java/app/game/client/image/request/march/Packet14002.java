/*
 * Sends four strings under protocol 14002 in the order subject, content, account, password;
 * onResponse ignores any reply body.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet14002 extends RequestTask {

    public String subject;
    public String content;
    public String account;
    public String password;

    public Packet14002() {
        this.protocolId = 14002;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // These writes are positional, so their order here is the wire layout the receiver sees.
        request.writeString(subject);
        request.writeString(content);
        request.writeString(account);
        request.writeString(password);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
