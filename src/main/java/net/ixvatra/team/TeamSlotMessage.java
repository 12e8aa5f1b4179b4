/*
 * Sends teamId under protocol 7010 and decodes the reply into hero arrays and a sorted per-team
 * ShopItem list in queues. Hero ids and levels come from the buffer. heroStars and each entry's
 * groupIndex are looked up in the TorvaNorConfig fetched from GameSession. The slot entries use
 * the team list layout, except that the id field is skipped. The reply also overwrites teamId, so
 * the next request sends the team id the server returned.
 */
package net.ixvatra.team;

import android.util.SparseArray;
import app.net.buffer.PacketBuffer;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.basic.TorvaNorConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TeamSlotMessage extends RequestTask {
    public int teamId;
    public SlotComparator sorter;
    public int slotCount;
    public SparseArray<ArrayList<ShopItem>> queues;
    public byte memberCount;
    public int[] heroIds;
    public int[] heroLevels;
    public int[] heroStars;

    public TeamSlotMessage() {
        protocolId = 7010;
        sorter = new SlotComparator();
        queues = new SparseArray<ArrayList<ShopItem>>();
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode != 1)
            return;
        teamId = data.readInt();
        data.readInt();

        // The count is a single signed byte. The three arrays are sized by it and replaced on
        // every successful reply.
        memberCount = data.readByte();
        heroIds = new int[memberCount];
        heroLevels = new int[memberCount];
        heroStars = new int[memberCount];

        TorvaNorConfig probabilityConfig =
                (TorvaNorConfig) GameSession.INSTANCE.getConfig(
                        6);

        for (int i = 0; i < memberCount; ++i) {
            heroIds[i] = data.readInt();
            heroLevels[i] = data.readInt();
            // A linear scan takes the first config row whose template id matches the hero. With no
            // match, the star value stays 0 from array creation.
            for (int j = 0; j < probabilityConfig.entryCount; ++j) {
                if (probabilityConfig.templateIds[j] != heroIds[i])
                    continue;
                heroStars[i] = probabilityConfig.groupIndexes[j];
                break;
            }
        }

        slotCount = data.readInt();

        // An existing list is reused and cleared; otherwise a new one is created and stored at the
        // end.
        ArrayList<ShopItem> queue = queues.get(teamId);
        if (queue == null) {
            queue = new ArrayList<ShopItem>(slotCount);
        }
        queue.clear();

        for (int i = 0; i < slotCount; ++i) {
            ShopItem entry = new ShopItem();

            entry.flags = data.readByte();
            entry.kind = data.readByte();
            entry.level = data.readInt();
            // Unlike the team list reply, the id int is read and dropped here.
            data.readInt();

            entry.expireFlag = data.readByte();
            if (entry.expireFlag == 1)
                entry.expireTime = data.readLong();
            entry.name = data.readString();
            entry.description = data.readString();
            entry.price = data.readInt();
            data.readByte();
            data.readInt();
            entry.templateId = data.readInt();

            // This is the same first-match lookup, by template id. With no match, groupIndex keeps
            // the ShopItem's initial value.
            for (int j = 0; j < probabilityConfig.entryCount; ++j) {
                if (probabilityConfig.templateIds[j] != entry.templateId)
                    continue;
                entry.groupIndex = probabilityConfig.groupIndexes[j];
                break;
            }
            entry.count = data.readInt();

            if ((entry.flags & 1) != 0)
                entry.extra = data.readInt();
            entry.sortOrder = data.readInt();
            data.readInt();
            data.readString();

            entry.state = data.readByte();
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
        data.writeInt(this.teamId);
        return data;
    }

    // Higher sort order first.
    public class SlotComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            // Sort orders 1, 4, 4 sort to 4, 4, 1, the same descending order as the team list
            // sorter.
            int leftOrder = ((ShopItem) lhs).sortOrder;
            int rightOrder = ((ShopItem) rhs).sortOrder;
            if (leftOrder < rightOrder)
                return 1;
            if (leftOrder == rightOrder)
                return 0;
            return -1;
        }
    }
}
