/*
 * Request 6002 writes four strings: channelName, name, receiverName and requestName. A reply with
 * errorCode 1 gives three ints followed by one string.
 */
package app.game.client.image.request.chat;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ChannelRenamePacket extends RequestTask {

    public String channelName;
    public String name;
    public String receiverName;
    public String requestName;
    public int channelId;
    public int id;
    public int receiverId;
    public String resultName;

    public ChannelRenamePacket() {
        this.protocolId = 6002;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeString(channelName);
        request.writeString(name);
        request.writeString(receiverName);
        request.writeString(requestName);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // channelId, id, receiverId and resultName are set only on errorCode 1; otherwise they
        // keep their prior values.
        if (errorCode == 1) {
            channelId = data.readInt();
            id = data.readInt();
            receiverId = data.readInt();
            resultName = data.readString();
        }
    }
}
