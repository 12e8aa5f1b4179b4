/*
 * Builds request 3014 from a cure type byte, a gold long and armyCount pairs of army type id and
 * count; the reply body is not read.
 */
package app.game.client.image.request.troop;

import app.image.request.RequestTask;
import app.net.alliance.ArmyInfo;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

public class CureRequest extends RequestTask {

    public byte cureType;
    public long gold;
    public List<ArmyInfo> armies = new ArrayList<ArmyInfo>();
    public int armyCount;
    public final Object lock = new Object();

    public CureRequest() {
        this.protocolId = 3014;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeByte(cureType);
        request.writeLong(gold);
        // armyCount, not armies.size(), sets how many pairs are written, so it must not exceed the
        // list's size or get() throws.
        request.writeInt(armyCount);
        for (int i = 0; i < armyCount; i++) {
            request.writeInt(armies.get(i).typeId);
            request.writeInt(armies.get(i).count);
        }
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
