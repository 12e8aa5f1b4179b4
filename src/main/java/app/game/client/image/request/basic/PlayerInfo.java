package app.game.client.image.request.basic;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class PlayerInfo extends RequestTask {

    public Object listener;
    public long serverTime;
    public long localSyncTime;
    public long serverTimeOffset;
    public long timeOffset;
    public long timestamp;

    public PlayerInfo() {
        this.protocolId = 1;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            serverTime = data.readLong();
            localSyncTime = data.readLong();
            serverTimeOffset = data.readLong();
            timeOffset = data.readLong();
            timestamp = data.readLong();
        }
    }
}
