/*
 * Request 6007 writes a long channelId, then message, targetId, text, receiverId and content,
 * alternating strings and ints. The reply body is left unread.
 */
package app.game.client.image.request.chat;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ChannelUpdatePacket extends RequestTask {

    public long channelId;
    public String message;
    public int targetId;
    public String text;
    public int receiverId;
    public String content;

    public ChannelUpdatePacket() {
        this.protocolId = 6007;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // channelId is the only long here, and every field is written positionally, so the order
        // and each write call's type must stay as they are.
        request.writeLong(channelId);
        request.writeString(message);
        request.writeInt(targetId);
        request.writeString(text);
        request.writeInt(receiverId);
        request.writeString(content);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
