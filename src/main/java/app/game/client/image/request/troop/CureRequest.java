package app.game.client.image.request.troop;

import app.image.request.RequestTask;
import app.net.alliance.ArmyInfo;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class CureRequest extends RequestTask {

    public byte cureType;
    public long gold;
    public int armyCount;
    public int lock;
    public ArrayList<ArmyInfo> armies = new ArrayList<ArmyInfo>();

    public CureRequest() {
        this.protocolId = 3014;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeByte(cureType);
        request.writeLong(gold);
        request.writeInt(armyCount);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            lock = data.readInt();
            int armiesCount = data.readInt();
            armies = new ArrayList<ArmyInfo>();
            for (int i = 0; i < armiesCount; i++) {
                ArmyInfo item = new ArmyInfo();
                item.count = data.readInt();
                item.typeId = data.readInt();
                item.cost = data.readInt();
                armies.add(item);
            }
        }
    }
}
