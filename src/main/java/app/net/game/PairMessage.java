/*
 * Sends code, then subCode, as two ints under protocol 1007. On result code 1 the reply's single
 * string becomes label; other codes leave label unchanged.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class PairMessage extends RequestTask {

    public int code;
    public int subCode;
    public String label;

    public PairMessage() {
        this.protocolId = 1007;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if(this.errorCode == 1) {
            label = data.readString();
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeInt(code);
        buffer.writeInt(subCode);
        return buffer;
    }
}
