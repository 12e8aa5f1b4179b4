package app.net.packet;

import app.net.buffer.PacketBuffer;

public class TimedEntry {

    public long offset;
    public int rowValue;
    public int colValue;
    public int extra;

    public TimedEntry(PacketBuffer buf) {
        this.offset = buf.f();
        buf.e();
        this.rowValue = buf.e();
        this.colValue = buf.e();
        this.extra = buf.e();
    }
}
