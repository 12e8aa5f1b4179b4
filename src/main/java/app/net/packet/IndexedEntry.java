/*
 * Reads one fixed-layout entry from the buffer, field by field in wire order.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;

public class IndexedEntry {

    public int index;
    public long amount;
    public int rateA;
    public int rateB;
    public int level;
    public byte tag;

    public IndexedEntry(PacketBuffer buf) {
        this.index = buf.readInt();
        this.amount = buf.readLong();
        // This int sits between amount and rateA; it is read and discarded to keep the reads
        // aligned.
        buf.readInt();
        this.rateA = buf.readInt();
        this.rateB = buf.readInt();
        this.level = buf.readInt();
        this.tag = buf.readByte();
    }
}
