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
        this.index = buf.e();
        this.amount = buf.f();
        buf.e();
        this.rateA = buf.e();
        this.rateB = buf.e();
        this.level = buf.e();
        this.tag = buf.b();
    }
}
