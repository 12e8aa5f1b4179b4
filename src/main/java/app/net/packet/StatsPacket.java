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
        this.mode = 1;
        this.protocolId = 26042;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = 1;
        this.startTime = ServerTimeView.currentServerTime();
        this.valueA = p.f();
        this.valueB = p.f();
        this.valueC = p.f();
        this.valueD = p.f();
        this.valueE = p.f();
        this.valueF = p.f();
        this.mode = p.b();
        this.valueG = p.f();
        this.valueH = p.f();
        this.count = p.e();
        this.flags = p.b();
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }
}
