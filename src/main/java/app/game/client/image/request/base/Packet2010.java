package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet2010 extends RequestTask {

    public long heartbeat;
    public int capacity;
    public int armyCount;
    public long cooldown;

    public Packet2010() {
        this.protocolId = 2010;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(heartbeat);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            capacity = data.readInt();
            armyCount = data.readInt();
            cooldown = data.readLong();
        }
    }

    public static class LOCK {
    }
}
