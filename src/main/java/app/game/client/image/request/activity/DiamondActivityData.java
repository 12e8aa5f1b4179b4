package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class DiamondActivityData extends RequestTask {

    public int activityId;
    public int targetId;

    public DiamondActivityData() {
        this.protocolId = 22017;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(activityId);
        request.writeInt(targetId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }

    public static class GatherGroup {
    }
}
