/*
 * Holds the fields of one record that RecordListPacket parses.
 */
package app.net.packet;

public class Record {
    public long timestamp;
    public byte type;
    public long offset;
    public long length;
    public byte flag;
    public String name;
}
