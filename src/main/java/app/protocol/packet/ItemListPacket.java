/*
 * Requests one tab of items and stores the parsed list in itemsByTab under this packet's tabIndex.
 * On a response whose errorCode is 1, onResponse reads a header and itemCount ItemEntry records.
 * It then reorders them: earliest expireTime first, then entries with bindType 2 pulled to the
 * front. tabIndex is read when the response arrives, so it must still hold the value that was
 * sent.
 */
package app.protocol.packet;

import android.util.SparseArray;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class ItemListPacket extends RequestTask {
    public byte tabIndex;
    public int version;
    public int itemCount;
    public SparseArray<ArrayList<ItemEntry>> itemsByTab;
    public int pageIndex;
    public int sortMode;

    public ItemListPacket() {
        this.protocolId = 19010;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if (this.errorCode == 1) {
            this.version = buffer.readInt();
            this.pageIndex = buffer.readInt();
            this.itemCount = buffer.readInt();
            ArrayList<ItemEntry> items = new ArrayList();
            for (int i = 0; i < this.itemCount; i++) {
                items.add(new ItemEntry(buffer));
            }
            int size = items.size();
            if (size > 0) {
                // Order by expire time, earliest first
                ArrayList<ItemEntry> sorted = new ArrayList(size);
                while (size > 0) {
                    // A selection sort that removes the minimum each pass, so it takes time
                    // quadratic in the item count.
                    long minTime = items.get(0).expireTime;
                    int minIndex = 0;
                    for (int i = 1; i < size; i++) {
                        long time = items.get(i).expireTime;
                        // Because the test is <=, ties go to the last matching index. For expire
                        // times [5,3,3], index 2 is taken before index 1, giving
                        // [3(idx2),3(idx1),5].
                        if (time <= minTime) {
                            minIndex = i;
                            minTime = time;
                        }
                    }
                    sorted.add(items.get(minIndex));
                    items.remove(minIndex);
                    size--;
                }
                // Entries with bind type 2 are moved to the front
                for (int i = 0; i < sorted.size(); i++) {
                    ItemEntry item = sorted.get(i);
                    // Each match is moved to index 0, so matches end up in reverse order. For
                    // [A,B,C] with B and C bound: i=1 gives [B,A,C], and i=2 gives [C,B,A]. After
                    // the move, slot i holds the element from i-1, which was already checked, so
                    // none is skipped or seen twice.
                    if (item.bindType == (byte) 2) {
                        sorted.remove(i);
                        sorted.add(0, item);
                    }
                }
                items = sorted;
            }
            if (this.itemsByTab == null) {
                this.itemsByTab = new SparseArray();
            }
            // An empty result still overwrites the tab's earlier list with an empty one.
            this.itemsByTab.put(this.tabIndex, items);
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeInt(this.sortMode);
        // The request always carries the constant 10 between sortMode and tabIndex.
        buffer.writeInt(10);
        buffer.writeByte(this.tabIndex);
        return buffer;
    }
}
