package app.protocol.cell;

import app.net.buffer.PacketBuffer;

/**
 * One cell record of seven ints, read in wire order.
 */
public class CellEntry {
    public int cellId;
    public int lac;
    public int rssi;
    public int offset;
    public int channel;
    public int weight;

    public CellEntry(PacketBuffer buf) {
        this.cellId = buf.readInt();
        this.lac = buf.readInt();
        this.rssi = buf.readInt();
        this.offset = buf.readInt();
        // The fifth int is discarded, but it must still be read to keep the buffer aligned.
        buf.readInt();
        this.channel = buf.readInt();
        this.weight = buf.readInt();
    }
}
