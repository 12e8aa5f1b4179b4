/*
 * Sends queueMode under protocol 7004 and decodes the reply into a per-team ShopItem list kept in
 * queues by team id. Each successful reply rebuilds that team's list in wire order and then sorts
 * it, while lists for other teams stay untouched.
 */
package net.ixvatra.team;

import android.util.SparseArray;
import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TeamListMessage extends RequestTask {
    public int teamCount;
    public QueueComparator sorter;
    public SparseArray<ArrayList<ShopItem>> queues;
    public int queueMode;

    public TeamListMessage() {
        protocolId = 7004;
        sorter = new QueueComparator();
        queues = new SparseArray<ArrayList<ShopItem>>();
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode != 1) {
            return;
        }
        int teamId = data.readInt();
        // This value is read only to advance the buffer, like every bare read below; dropping one
        // would shift all later fields.
        data.readInt();
        this.teamCount = data.readInt();

        // An existing list for the team is reused and cleared. A missing one is created, sized to
        // the count, and stored by the put at the end.
        ArrayList<ShopItem> queue = queues.get(teamId);
        if (queue == null) {
            queue = new ArrayList<ShopItem>(this.teamCount);
        }
        queue.clear();

        for (int i = 0; i < this.teamCount; ++i) {
            ShopItem entry = new ShopItem();

            entry.flags = data.readByte();
            entry.kind = data.readByte();
            entry.level = data.readInt();
            entry.id = data.readInt();

            entry.expireFlag = data.readByte();
            // The eight-byte expiry time is present only when expireFlag is 1.
            if (entry.expireFlag == 1) {
                entry.expireTime = data.readLong();
            }
            entry.name = data.readString();
            entry.description = data.readString();
            entry.price = data.readInt();

            data.readByte();
            data.readInt();

            entry.templateId = data.readInt();
            entry.count = data.readInt();

            // Bit 0 of flags marks an extra int: flags 3 reads it and flags 2 does not.
            if ((entry.flags & 1) != 0) {
                entry.extra = data.readInt();
            }
            entry.sortOrder = data.readInt();
            data.readInt();
            data.readString();

            entry.state = data.readByte();
            // States 0 and 1 carry a limit plus one ignored int; other states carry neither.
            if ((entry.state == 0) || (entry.state == 1)) {
                entry.limit = data.readInt();
                data.readInt();
            }
            queue.add(entry);
        }
        data.readString();
        Collections.sort(queue, this.sorter);
        queues.put(teamId, queue);
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer data = new PacketBuffer();
        data.writeInt(this.queueMode);
        return data;
    }

    // Higher sort order first.
    public class QueueComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            // Sort orders 2, 5, 3 become 5, 3, 2. Equal orders keep their relative position,
            // because Collections.sort is stable.
            int leftOrder = ((ShopItem) lhs).sortOrder;
            int rightOrder = ((ShopItem) rhs).sortOrder;
            if (leftOrder < rightOrder) {
                return 1;
            } else if (leftOrder == rightOrder) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
