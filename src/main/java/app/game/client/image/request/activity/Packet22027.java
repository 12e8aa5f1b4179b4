package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet22027 extends RequestTask {

    public int activityId;

    public Packet22027() {
        this.protocolId = 22027;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(activityId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }

    public static class ActivityRow {
    }
}
