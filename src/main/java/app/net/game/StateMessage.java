/*
 * Sends key, then kind, under protocol 1012. The reply's first byte overwrites kind, and a string
 * is read into value only when that byte is 1; otherwise value keeps its earlier content.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class StateMessage extends RequestTask {

    public long key;
    public byte kind;
    public String value;

    public StateMessage() {
        this.protocolId = 1012;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        kind = data.readByte();
        if(kind == 1) {
            value = data.readString();
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeLong(key);
        buffer.writeByte(kind);
        return buffer;
    }
}
