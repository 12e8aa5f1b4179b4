/*
 * Request 6008 writes the string voice1 as its only field and leaves the reply unread.
 */
package app.game.client.image.request.chat;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class SendWorldVoiceMessage extends RequestTask {

    public String voice1;

    public SendWorldVoiceMessage() {
        this.protocolId = 6008;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeString(voice1);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
