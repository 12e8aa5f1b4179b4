/*
 * Decodes an item in one of two layouts. readDetail and readBrief share the prefix of uid, amount,
 * a skipped int, title, icon and description, and differ after it.
 */
package net.ixvevel.response;

import app.net.buffer.PacketBuffer;

public class ItemEntry {
    public long uid;
    public int amount;
    public String title;
    public int iconId;
    public String description;
    public byte bound;
    public long endTime;
    public byte grade;
    public long updateTime;

    public void readDetail(PacketBuffer b) {
        uid = b.readLong();
        amount = b.readInt();
        b.readInt();
        title = b.readString();
        iconId = b.readInt();
        description = b.readString();
        bound = b.readByte();
        endTime = b.readLong();
        grade = b.readByte();
        // The trailing int is consumed so that the next entry in the buffer starts at its first
        // byte.
        b.readInt();
    }

    public void readBrief(PacketBuffer b) {
        uid = b.readLong();
        amount = b.readInt();
        b.readInt();
        title = b.readString();
        iconId = b.readInt();
        description = b.readString();
        updateTime = b.readLong();
    }
}
