package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ItemLockRequest extends RequestTask {


    public ItemLockRequest() {
        this.protocolId = 12047;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
