/*
 * Decodes one record header as a byte, a long, a string, an int and a long, in that order;
 * DualSlotMessage reads nine of these per run.
 */
package app.protocol.group;

import app.net.buffer.PacketBuffer;

public class RecordHeader {
    public byte kind;
    public long timestamp;
    public String text;
    public int count;
    public long extra;

    public RecordHeader(PacketBuffer buf) {
        this.kind = buf.readByte();
        this.timestamp = buf.readLong();
        this.text = buf.readString();
        this.count = buf.readInt();
        this.extra = buf.readLong();
    }

}
