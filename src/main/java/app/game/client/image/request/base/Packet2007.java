/*
 * Sends protocol 2007 with a long, an int and two bytes in that order, and the reply body is not
 * read.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet2007 extends RequestTask {

    public long startTime;
    public int slot;
    public byte kind;
    public byte flag;

    public Packet2007() {
        this.protocolId = 2007;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(startTime);
        request.writeInt(slot);
        // kind and flag each go out as one byte, so values outside -128 to 127 wrap when written.
        request.writeByte(kind);
        request.writeByte(flag);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
