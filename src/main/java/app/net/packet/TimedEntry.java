/*
 * Reads one entry: a long offset, one discarded int, then three ints for rowValue, colValue and
 * extra.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;

public class TimedEntry {

    public long offset;
    public int rowValue;
    public int colValue;
    public int extra;

    public TimedEntry(PacketBuffer buf) {
        this.offset = buf.readLong();
        buf.readInt();
        this.rowValue = buf.readInt();
        this.colValue = buf.readInt();
        this.extra = buf.readInt();
    }
}
