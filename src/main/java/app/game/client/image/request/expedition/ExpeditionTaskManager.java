/*
 * Parses the reply to protocol 23002 and defines no request body of its own. The reply holds two
 * lists of MelvetecInfo records with a count and a remainingCount between them. Both lists use
 * readMelvetecInfo, so their record layouts are identical and one change applies to both.
 */
package app.game.client.image.request.expedition;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.net.task.MelvetecInfo;

import java.util.ArrayList;
import java.util.List;

public class ExpeditionTaskManager extends RequestTask {

    public final Object lock = new Object();
    public List<MelvetecInfo> stratagems = new ArrayList<MelvetecInfo>();
    public int count;
    public int remainingCount;
    public List<MelvetecInfo> entries = new ArrayList<MelvetecInfo>();

    public ExpeditionTaskManager() {
        this.protocolId = 23002;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int stratagemsCount = data.readInt();
            stratagems = new ArrayList<MelvetecInfo>();
            for (int i = 0; i < stratagemsCount; i++) {
                stratagems.add(readMelvetecInfo(data));
            }
            // These two ints sit between the lists and are not loop bounds; each list carries its
            // own int count.
            count = data.readInt();
            remainingCount = data.readInt();
            int entriesCount = data.readInt();
            entries = new ArrayList<MelvetecInfo>();
            for (int i = 0; i < entriesCount; i++) {
                entries.add(readMelvetecInfo(data));
            }
        }
    }

    /**
     * Reads one record: an icon id, a name, a type and a value (int, string, int, int), then two
     * longs, remainTime and remainMillis.
     */
    private static MelvetecInfo readMelvetecInfo(PacketBuffer data) {
        MelvetecInfo item = new MelvetecInfo();
        item.iconId = data.readInt();
        item.name = data.readString();
        item.type = data.readInt();
        item.value = data.readInt();
        item.remainTime = data.readLong();
        item.remainMillis = data.readLong();
        return item;
    }
}
