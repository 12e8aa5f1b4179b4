package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.ui.activitycenter.CustomActivityEntry;

public class Packet22002 extends RequestTask {

    public int activityId;
    public int optionCode;
    public CustomActivityEntry entries;

    public Packet22002() {
        this.protocolId = 22002;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(activityId);
        request.writeInt(optionCode);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            entries = new CustomActivityEntry();
        }
    }

    public static class CustomActivityEntry {
    }
}
