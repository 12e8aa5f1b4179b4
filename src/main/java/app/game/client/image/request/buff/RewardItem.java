package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class RewardItem extends RequestTask {

    public int targetId;
    public int priority;

    public RewardItem() {
        this.protocolId = 8001;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(targetId);
        request.writeInt(priority);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
