package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ItemMarkRequest extends RequestTask {


    public ItemMarkRequest() {
        this.protocolId = 12048;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
