package app.game.client.image.request.mail;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet9006 extends RequestTask {

    public String title;
    public int optionCount;
    public String options;

    public Packet9006() {
        this.protocolId = 9006;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            title = data.readString();
            optionCount = data.readInt();
            options = data.readString();
        }
    }
}
