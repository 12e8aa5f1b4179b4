/*
 * Sends a task type, a long duration, a level and a count under protocol 23001. When errorCode is
 * 1, it reads an owner count, a counted list of StratagemData entries and a trailing capacity. The
 * list is replaced on each parsed reply, so earlier references still see the old entries.
 */
package app.game.client.image.request.expedition;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.core.net.stratagem.StratagemData;

import java.util.ArrayList;
import java.util.List;

public class Packet23001 extends RequestTask {

    public int taskType;
    public long duration;
    public int level;
    public int count;
    public int ownerCount;
    public final Object lock = new Object();
    public List<StratagemData> items = new ArrayList<StratagemData>();
    public int capacity;

    public Packet23001() {
        this.protocolId = 23001;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(taskType);
        request.writeLong(duration);
        request.writeInt(level);
        // count is a request input only; the reply's list size is read separately into a local.
        request.writeInt(count);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            ownerCount = data.readInt();
            int itemsCount = data.readInt();
            items = new ArrayList<StratagemData>();
            // The stratagems the melvetec window lists (StateSnapshot -> MelvetecAdapter).
            for (int i = 0; i < itemsCount; i++) {
                StratagemData item = new StratagemData();
                item.id = data.readInt();
                item.name = data.readString();
                item.signalNeed = data.readInt();
                item.capText = data.readString();
                item.factorText = data.readString();
                item.effectFormat = data.readString();
                // Strings and ints alternate through each entry, so reordering any read here
                // breaks every later entry and the capacity.
                item.requiredLevel = data.readInt();
                item.kind = data.readInt();
                item.description = data.readString();
                items.add(item);
            }
            capacity = data.readInt();
        }
    }
}
