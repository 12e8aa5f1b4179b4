/*
 * Request 8003 writes itemId, count and targetId as three ints, in that order. When the reply's
 * errorCode is 1, it reads one reward through RewardItem.read and then a message string.
 */
package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.treasure.ui.RewardItem;

public class Packet8003 extends RequestTask {

    public int itemId;
    public int count;
    public int targetId;
    public RewardItem reward;
    public String message;

    public Packet8003() {
        this.protocolId = 8003;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(itemId);
        request.writeInt(count);
        request.writeInt(targetId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // On any other errorCode, reward and message keep whatever they held before this reply.
        if (errorCode == 1) {
            reward = RewardItem.read(data);
            message = data.readString();
        }
    }
}
