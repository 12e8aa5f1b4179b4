/*
 * Request 6009 writes the string voice1 first and then the long channelId; onResponse reads
 * nothing from the reply.
 */
package app.game.client.image.request.chat;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class SendAllianceVoiceMessage extends RequestTask {

    public String voice1;
    public long channelId;

    public SendAllianceVoiceMessage() {
        this.protocolId = 6009;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeString(voice1);
        request.writeLong(channelId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
