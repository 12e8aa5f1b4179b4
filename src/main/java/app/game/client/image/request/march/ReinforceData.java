package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ReinforceData extends RequestTask {

    public int playerId;
    public int mode;
    public int defenceType;

    public ReinforceData() {
        this.protocolId = 14019;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(playerId);
        request.writeInt(mode);
        request.writeInt(defenceType);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
