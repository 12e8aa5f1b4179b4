package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class TargetRankResponse extends RequestTask {

    public int rankId;

    public TargetRankResponse() {
        this.protocolId = 22028;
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

    public static class RewardTier {
    }
}
