package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class TargetRankInfo extends RequestTask {

    public int rankId;

    public TargetRankInfo() {
        this.protocolId = 22016;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(rankId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }

    public static class RankPlayer {
    }

    public static class RankReward {
    }
}
