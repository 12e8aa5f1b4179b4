/*
 * Request 6013 writes a long fileId followed by the string content, and leaves the reply body
 * unread.
 */
package app.game.client.image.request.chat;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class SendAllianceFileMessage extends RequestTask {

    public long fileId;
    public String content;

    public SendAllianceFileMessage() {
        this.protocolId = 6013;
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
