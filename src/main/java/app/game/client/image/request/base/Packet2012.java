package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class Packet2012 extends RequestTask {

    public long serverTime;
    public int defenseType;
    public int armyCount;
    public ArrayList<Integer> armies = new ArrayList<Integer>();

    public Packet2012() {
        this.protocolId = 2012;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(serverTime);
        request.writeInt(defenseType);
        request.writeInt(armyCount);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int armiesCount = data.readInt();
            armies = new ArrayList<Integer>();
            for (int i = 0; i < armiesCount; i++) {
                armies.add(data.readInt());
            }
        }
    }
}
