/*
 * Captures a statistics response stamped with ServerTimeView's current server time on arrival.
 * errorCode is set to 1 with no status byte read.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import ui.ServerTimeView;

public class StatsPacket extends RequestTask {
    public byte flags;

    public int count;

    public byte mode;

    public long startTime;

    public long valueA;

    public long valueB;

    public long valueC;

    public long valueD;

    public long valueE;

    public long valueF;

    public long valueG;

    public long valueH;

    public StatsPacket() {
        // mode defaults to 1 until a response overwrites it.
        this.mode = 1;
        this.protocolId = 26042;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = 1;
        this.startTime = ServerTimeView.currentServerTime();
        this.valueA = p.readLong();
        this.valueB = p.readLong();
        this.valueC = p.readLong();
        this.valueD = p.readLong();
        this.valueE = p.readLong();
        this.valueF = p.readLong();
        // The mode byte sits between the sixth and seventh longs; moving any read here would
        // misparse all later fields.
        this.mode = p.readByte();
        this.valueG = p.readLong();
        this.valueH = p.readLong();
        this.count = p.readInt();
        this.flags = p.readByte();
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }
}
