/*
 * Request 6006 writes the single string content as its whole body and reads nothing from the
 * reply.
 */
package app.game.client.image.request.chat;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class SendAllianceChatMessage extends RequestTask {

    public String content;

    public SendAllianceChatMessage() {
        this.protocolId = 6006;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeString(content);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
