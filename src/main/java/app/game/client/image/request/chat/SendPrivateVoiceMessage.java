/*
 * Request 6010 writes only the string voice as its body and reads nothing back from the reply.
 */
package app.game.client.image.request.chat;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class SendPrivateVoiceMessage extends RequestTask {

    public String voice;

    public SendPrivateVoiceMessage() {
        this.protocolId = 6010;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeString(voice);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
