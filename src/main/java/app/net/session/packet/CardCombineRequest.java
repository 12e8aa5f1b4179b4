package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class CardCombineRequest extends RequestTask {


    public CardCombineRequest() {
        this.protocolId = 11040;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
