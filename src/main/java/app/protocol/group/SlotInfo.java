/*
 * Decodes one slot as an id, a count byte with that many ints, then a count byte with that many
 * SlotTag kind-and-value pairs. The no-argument constructor gives an empty slot with id -1.
 */
package app.protocol.group;

import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class SlotInfo {
    public long sid;
    public ArrayList<Integer> values;
    public ArrayList<SlotTag> records;

    public SlotInfo() {
        this.sid = -1;
        this.values = new ArrayList<>();
        this.records = new ArrayList<>();
    }

    /**
     * Both lists are created even when their counts are zero or negative, so they end up empty
     * rather than null.
     */
    public SlotInfo(PacketBuffer buf) {
        this.sid = buf.readLong();
        this.values = new ArrayList<>();
        byte valueCount = buf.readByte();

        for(int i = 0; i < valueCount; ++i) {
            this.values.add(buf.readInt());
        }

        this.records = new ArrayList<>();
        byte recordCount = buf.readByte();

        for(int i = 0; i < recordCount; ++i) {
            SlotTag tag = new SlotTag();
            tag.kind = buf.readByte();
            tag.value = buf.readInt();
            this.records.add(tag);
        }
    }

}
