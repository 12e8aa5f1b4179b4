/*
 * Sends the flag byte and a fixed 10, and on a successful reply reads a code byte and two ints.
 */
package net.ixvevel.response;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class ResultPacket extends RequestTask {
    /**
     * This field is request input only, and the reply fills code, value and extra instead.
     */
    public byte flag;

    public byte code;
    public int value;
    public int extra;

    public ResultPacket() {
        protocolId = 24011;
    }


    @Override    public void onResponse(PacketBuffer buf) {
        if (this.errorCode == 1) {
            code = buf.readByte();
            value = buf.readInt();
            extra = buf.readInt();
        }
    }

    @Override    public PacketBuffer createRequest() {
        PacketBuffer buf = new PacketBuffer();
        buf.writeByte(flag);
        buf.writeInt(10);
        return buf;
    }
}
