package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet14015 extends RequestTask {

    public String message;
    public int techId;
    public int level;

    public Packet14015() {
        this.protocolId = 14015;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            message = data.readString();
            techId = data.readInt();
            level = data.readInt();
        }
    }
}
