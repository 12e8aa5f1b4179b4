package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class PlayerCityInfo extends RequestTask {

    public long token;
    public long cityId;
    public int sceneId;

    public PlayerCityInfo() {
        this.protocolId = 2002;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(token);
        request.writeLong(cityId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            sceneId = data.readInt();
        }
    }
}
