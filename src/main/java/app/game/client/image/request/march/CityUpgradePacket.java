/*
 * Sends one int type. On errorCode 1, it builds a new DefenceInfo from the reply: a state, three
 * strings, a tactics state and a list of armies with id, name and count.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.net.legacy.DefenceInfo;

public class CityUpgradePacket extends RequestTask {

    public int type;
    public DefenceInfo defenceInfo;

    public CityUpgradePacket() {
        this.protocolId = 14034;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(type);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // A fresh object is created per reply, so armies added by an earlier reply are not
            // kept.
            defenceInfo = new DefenceInfo();
            defenceInfo.state = data.readInt();
            defenceInfo.value = data.readString();
            defenceInfo.description = data.readString();
            defenceInfo.officerName = data.readString();
            defenceInfo.tacticsState = data.readInt();
            // armyCount comes from the reply, and each army takes three reads: an int id, a string
            // name and an int count.
            int armyCount = data.readInt();
            for (int i = 0; i < armyCount; i++) {
                DefenceInfo.ArmyCountItem army = new DefenceInfo.ArmyCountItem();
                army.armyId = data.readInt();
                army.name = data.readString();
                army.count = data.readInt();
                defenceInfo.armies.add(army);
            }
        }
    }
}
