package app.game.client.image.request.troop;

import app.image.request.RequestTask;
import app.net.alliance.ArmyInfo;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class HeadquartersInfo extends RequestTask {

    public int activeCount;
    public ArrayList<ArmyInfo> armies = new ArrayList<ArmyInfo>();
    public int goldRate;
    public int woundedTotal;
    public int count;
    public ArrayList<Integer> entries = new ArrayList<Integer>();

    public HeadquartersInfo() {
        this.protocolId = 3008;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(activeCount);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int armiesCount = data.readInt();
            armies = new ArrayList<ArmyInfo>();
            for (int i = 0; i < armiesCount; i++) {
                ArmyInfo item = new ArmyInfo();
                item.responseMode = data.readInt();
                item.status = data.readInt();
                item.remainMillis = data.readLong();
                item.sortKey = data.readInt();
                item.count = data.readInt();
                item.typeId = data.readInt();
                item.cost = data.readInt();
                armies.add(item);
            }
            goldRate = data.readInt();
            woundedTotal = data.readInt();
            count = data.readInt();
            int entriesCount = data.readInt();
            entries = new ArrayList<Integer>();
            for (int i = 0; i < entriesCount; i++) {
                entries.add(data.readInt());
            }
        }
    }
}
