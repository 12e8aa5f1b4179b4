/*
 * Parses a group: a discarded string, an entry count, then that many entries, each a discarded
 * string, a kind byte and a payload that depends on the kind.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class ItemGroup {

    public int count;
    public ArrayList<ItemGroupEntry> entries;

    public ItemGroup(PacketBuffer buf) {
        buf.readString();
        this.count = buf.readInt();
        this.entries = new ArrayList<ItemGroupEntry>();

        // A count of zero or below leaves entries empty.
        for(int i = 0; i < this.count; i++) {
            ItemGroupEntry entry = new ItemGroupEntry(buf);
            this.entries.add(entry);
        }
    }

    public class ItemGroupEntry {
        public byte kind;

        public ItemGroupEntry(PacketBuffer buf) {
            buf.readString();
            this.kind = buf.readByte();
            // Kind 1 is followed by an int and kind 2 by a string, both read and discarded; any
            // other kind reads nothing further.
            switch (this.kind) {
                case 1: {
                    buf.readInt();
                    break;
                }
                case 2: {
                    buf.readString();
                    break;
                }
            }
        }
    }
}
