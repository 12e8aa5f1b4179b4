package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ArmyManager extends RequestTask {


    public ArmyManager() {
        this.protocolId = 2003;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
