/*
 * Decodes one group record: a gid and, when gid is not -1, a title, two ints, a long, a flag byte
 * and, if that byte is 1, three SlotInfo entries.
 */
package app.protocol.group;

import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class GroupInfo {
    public long gid;
    public String title;
    public int count;
    public int size;
    public long stamp;
    public byte flagByte;
    public ArrayList<SlotInfo> items;

    public GroupInfo() {

    }

    public GroupInfo(PacketBuffer buf) {
        this.gid = buf.readLong();

        // A gid of -1 marks an empty group; nothing more is read, and title and items stay null.
        if (this.gid != -1) {
            this.title = buf.readString();
            this.count = buf.readInt();
            this.size = buf.readInt();
            this.stamp = buf.readLong();
            this.flagByte = buf.readByte();

            // Any flag other than 1 leaves items null rather than empty.
            if (this.flagByte ==1) {
                this.items = new ArrayList<>();

                for(int i = 0; i < 3; ++i) {
                    SlotInfo info = new SlotInfo(buf);
                    this.items.add(info);

                }
            }

        }
    }
}
