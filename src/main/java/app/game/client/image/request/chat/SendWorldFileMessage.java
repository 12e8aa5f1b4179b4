/*
 * Request 6012 writes a long fileId and then the string content; nothing is read from the reply.
 */
package app.game.client.image.request.chat;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class SendWorldFileMessage extends RequestTask {

    public long fileId;
    public String content;

    public SendWorldFileMessage() {
        this.protocolId = 6012;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(fileId);
        request.writeString(content);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
