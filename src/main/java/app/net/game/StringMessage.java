/*
 * Sends payload as one string under protocol 1006. On result code 1 the reply's string is stored
 * in text; other codes leave text unchanged.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class StringMessage extends RequestTask {

    public String payload;
    public String text;

    public StringMessage() {
        this.protocolId = 1006;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if(this.errorCode == 1) {
            text = data.readString();
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeString(payload);
        return buffer;
    }
}
