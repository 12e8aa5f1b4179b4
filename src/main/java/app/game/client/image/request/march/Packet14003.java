package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet14003 extends RequestTask {

    public int request;

    public Packet14003() {
        this.protocolId = 14003;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer out = new PacketBuffer();
        out.writeInt(request);
        return out;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
