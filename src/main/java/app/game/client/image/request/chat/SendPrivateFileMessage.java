/*
 * Request 6014 writes two longs, fileId and then channelId, followed by the string content; the
 * reply body is ignored.
 */
package app.game.client.image.request.chat;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class SendPrivateFileMessage extends RequestTask {

    public long fileId;
    public long channelId;
    public String content;

    public SendPrivateFileMessage() {
        this.protocolId = 6014;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(fileId);
        request.writeLong(channelId);
        request.writeString(content);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
