package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class OfficerDispatchRequest extends RequestTask {

    public int officerId;

    public OfficerDispatchRequest() {
        this.protocolId = 11021;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(officerId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
