package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet22007 extends RequestTask {

    public int activityId;

    public Packet22007() {
        this.protocolId = 22007;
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
}
