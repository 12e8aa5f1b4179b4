package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet22014 extends RequestTask {

    public int activityId;
    public int targetId;

    public Packet22014() {
        this.protocolId = 22014;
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

    public static class Exchange {
    }

    public static class Material {
    }
}
