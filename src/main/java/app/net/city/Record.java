/*
 * Reads one item-table record: int id, string name, and a second string that is consumed and not
 * kept.
 */
package app.net.city;

import app.net.buffer.PacketBuffer;

public class Record {

    public int id;
    public String name;

    public Record(final PacketBuffer buffer) {
        super();
        this.id = buffer.readInt();
        this.name = buffer.readString();
        buffer.readString();
    }
}
