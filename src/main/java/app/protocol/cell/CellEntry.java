/*
 * Reads one cell entry from the buffer as seven consecutive ints and keeps six of them in fields.
 */
package app.protocol.cell;

import app.net.buffer.PacketBuffer;

public class CellEntry {
    public int armyType;
    public int count;
    public int distance;
    public int action;
    public int step;
    public int range;

    public CellEntry(PacketBuffer buf) {
        this.armyType = buf.readInt();
        this.count = buf.readInt();
        this.distance = buf.readInt();
        this.action = buf.readInt();
        // The fifth int is read and dropped so that step and range line up with their wire
        // positions.
        buf.readInt();
        this.step = buf.readInt();
        this.range = buf.readInt();
    }
}
