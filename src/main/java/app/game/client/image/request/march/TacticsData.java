package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class TacticsData extends RequestTask {

    public int mode;
    public String message;

    public TacticsData() {
        this.protocolId = 14018;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(mode);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            message = data.readString();
        }
    }
}
