/*
 * Reads reply 3012, the deserter pool: a count, a capacity and a list of units, each with its army
 * type, count and remaining time in ms.
 */
package app.game.client.image.request.troop;

import app.image.request.RequestTask;
import app.image.request.message.DeserterUnit;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class DeserterPool extends RequestTask {

    public int count;
    public int capacity;
    public ArrayList<DeserterUnit> units = new ArrayList<DeserterUnit>();

    public DeserterPool() {
        this.protocolId = 3012;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            capacity = data.readInt();
            // The list length is only a local here; afterwards units.size() gives it.
            int unitsCount = data.readInt();
            units = new ArrayList<DeserterUnit>();
            for (int i = 0; i < unitsCount; i++) {
                DeserterUnit item = new DeserterUnit();
                item.armyType = data.readInt();
                item.count = data.readInt();
                item.remainingMillis = data.readLong();
                units.add(item);
            }
        }
    }
}
