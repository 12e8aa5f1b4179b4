package app.game.client.image.request.command;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

public class Packet19009 extends RequestTask {

    public List<ArmyInfo> armies = new ArrayList<ArmyInfo>();

    public Packet19009() {
        this.protocolId = 19009;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int armiesCount = data.readInt();
            armies = new ArrayList<ArmyInfo>();
            for (int i = 0; i < armiesCount; i++) {
                // an army of the city: its troop type and how many there are
                ArmyInfo item = new ArmyInfo();
                item.armyId = data.readInt();
                item.count = data.readInt();
                armies.add(item);
            }
        }
    }
}
