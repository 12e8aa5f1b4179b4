package app.game.client.image.request.troop;

import app.factory.training.DismissQueueObserver;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet3005 extends RequestTask {

    public DismissQueueObserver observer;
    public int records;

    public Packet3005() {
        this.protocolId = 3005;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            records = data.readInt();
        }
    }
}
