/*
 * Sends a string and then an int flag under protocol 5019, and reads nothing back.
 */
package app.game.client.image.request.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet5019 extends RequestTask {

    public String text;
    public int flag;

    public Packet5019() {
        this.protocolId = 5019;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // text goes first; writing the flag before it would change the layout that the receiving
        // side reads.
        request.writeString(text);
        request.writeInt(flag);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
