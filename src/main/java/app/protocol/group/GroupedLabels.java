/*
 * Decodes a long key followed by a count byte and that many LabelEntry records.
 */
package app.protocol.group;

import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

public class GroupedLabels {
    public long key;
    public List<LabelEntry> items;

    public GroupedLabels(PacketBuffer buf) {
        this.key = buf.readLong();
        this.items = new ArrayList<>();
        byte count = buf.readByte();

        // The count is a signed byte, so values above 127 read as negative and produce no entries.
        for (int i = 0; i < count; i++) {
            LabelEntry entry = new LabelEntry(buf);
            this.items.add(entry);
        }
    }
}
