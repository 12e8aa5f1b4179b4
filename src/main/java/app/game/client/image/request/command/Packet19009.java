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
                ArmyInfo item = new ArmyInfo();
                // Each army of the city: its id and how many stand (the 19002 reply's reader reads a march).
                item.armyId = data.readInt();
                item.count = data.readInt();
                armies.add(item);
            }
        }
    }
}
