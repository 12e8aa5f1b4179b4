/*
 * Decodes a count byte and that many LabelEntry records, the same as GroupedLabels without the
 * leading key; a count above 127 reads as negative and gives an empty list.
 */
package app.protocol.group;

import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

public class LabelList {
    public List<LabelEntry> entries;

    public LabelList(PacketBuffer buf) {
        this.entries = new ArrayList<>();
        byte count = buf.readByte();

        for (int i = 0; i < count; i++) {
            LabelEntry entry = new LabelEntry(buf);
            this.entries.add(entry);
        }
    }
}
