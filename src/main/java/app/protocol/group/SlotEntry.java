/*
 * Writes one slot into a request as its id, a count byte and byte-and-int pairs taken from its
 * SlotTag list; TripleSlotMessage calls write once for each slot it holds.
 */
package app.protocol.group;

import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class SlotEntry {
    public long id;
    public ArrayList<SlotTag> entries;

    /**
     * The default slot has id -1 and no entries, which write encodes as -1 followed by a zero
     * count.
     */
    public SlotEntry() {
        this.id = -1L;
        this.entries = null;
    }

    public SlotEntry(long id, ArrayList<SlotTag> entries) {
        this.id = id;
        this.entries = entries;
    }

    public void write(PacketBuffer pb) {
        pb.writeLong(this.id);
        if (this.entries != null) {
            // The size is narrowed to a byte, so 200 tags write a count of -56 while all 200 pairs
            // still follow.
            pb.writeByte((byte) this.entries.size());

            for (SlotTag en : this.entries) {
                pb.writeByte(en.kind);
                pb.writeInt(en.value);
            }
        } else {
            pb.writeByte((byte) 0);
        }

    }
}
