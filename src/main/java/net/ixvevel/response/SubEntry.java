/*
 * Holds one sub entry and fills it from a reply buffer.
 */
package net.ixvevel.response;

import app.net.buffer.PacketBuffer;

public class SubEntry {
    public int id;
    public String name;
    public int index;
    public int level;
    public int count;
    public int value;

    public void read(PacketBuffer b) {
        // This long is dropped, but it must be read so that index and id land on the right bytes.
        b.readLong();
        index = b.readInt();
        id = b.readInt();
        name = b.readString();
        level = b.readInt();
        count = b.readInt();
        value = b.readInt();
    }
}
