package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class InviteCodeEvent extends RequestTask {


    public InviteCodeEvent() {
        this.protocolId = 22026;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
