/*
 * Sends protocol 2009 with a byte, a long and an int, and on errorCode 1 reads a single string
 * into label.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet2009 extends RequestTask {

    public byte kind;
    public long value;
    public int count;
    public String label;

    public Packet2009() {
        this.protocolId = 2009;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeByte(kind);
        request.writeLong(value);
        request.writeInt(count);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // label is the only reply field. It stays null until the first successful reply, and
            // after that it keeps the last value.
            label = data.readString();
        }
    }
}
