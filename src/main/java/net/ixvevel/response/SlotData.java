/*
 * Holds one slot record and fills it from a reply buffer.
 */
package net.ixvevel.response;

import app.net.buffer.PacketBuffer;

public class SlotData {
    public int slot;
    public long id;
    public int count;
    public int level;
    public int quality;
    public int value;
    public int flags;
    public String name;
    public byte kind;
    public byte rank;

    /**
     * The wire order differs from the field order. name comes after level, and slot is read only
     * after quality, so reordering either list breaks decoding.
     */
    public void read(PacketBuffer buf) {
        id = buf.readLong();
        count = buf.readInt();
        level = buf.readInt();
        name = buf.readString();
        quality = buf.readInt();
        slot = buf.readInt();
        value = buf.readInt();
        flags = buf.readInt();
        kind = buf.readByte();
        rank = buf.readByte();
    }
}
