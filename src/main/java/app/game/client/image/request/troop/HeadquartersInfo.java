/*
 * Request 3008 sends activeCount and count. A successful reply fills armies, then goldRate and
 * woundedTotal, then the int list entries, all from one buffer in that order, so each read depends
 * on every earlier one having consumed exactly its bytes.
 */
package app.game.client.image.request.troop;

import app.image.request.RequestTask;
import app.net.alliance.ArmyInfo;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class HeadquartersInfo extends RequestTask {

    public int activeCount;
    public int count;
    public ArrayList<ArmyInfo> armies = new ArrayList<ArmyInfo>();
    public int goldRate;
    public int woundedTotal;
    public ArrayList<Integer> entries = new ArrayList<Integer>();

    public HeadquartersInfo() {
        this.protocolId = 3008;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(activeCount);
        // count is only sent and is never overwritten by the reply.
        request.writeInt(count);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int armiesCount = data.readInt();
            // Both lists are replaced by new ones on each successful reply, so lists held from an
            // earlier reply stay as they were.
            armies = new ArrayList<ArmyInfo>();
            for (int i = 0; i < armiesCount; i++) {
                ArmyInfo item = new ArmyInfo();
                item.unitId = data.readInt();
                item.typeId = data.readInt();
                item.type = data.readInt();
                // name is the one string in each army entry, among nine ints and a trailing long.
                item.name = data.readString();
                item.count = data.readInt();
                item.cost = data.readInt();
                item.status = data.readInt();
                item.responseMode = data.readInt();
                item.sortKey = data.readInt();
                item.remainMillis = data.readLong();
                armies.add(item);
            }
            // These two ints follow the army entries directly, so a mistake in the per-army fields
            // puts wrong values here.
            goldRate = data.readInt();
            woundedTotal = data.readInt();
            // A count of 0 leaves entries empty.
            int entriesCount = data.readInt();
            entries = new ArrayList<Integer>();
            for (int i = 0; i < entriesCount; i++) {
                entries.add(data.readInt());
            }
        }
    }
}
