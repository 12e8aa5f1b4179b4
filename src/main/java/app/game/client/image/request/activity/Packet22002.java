package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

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
            entries.value = data.readInt();
            entries.type = data.readInt();
            entries.html = data.readString();
            entries.buttonCode = data.readInt();
        }
    }

    public static class CustomActivityEntry {
        public int value;
        public int type;
        public String html;
        public int buttonCode;
    }
}
