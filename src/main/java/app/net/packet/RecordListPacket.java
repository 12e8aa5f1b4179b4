package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class RecordListPacket extends RequestTask {

    public ArrayList<Record> records;

    public RecordListPacket() {
        this.records = new ArrayList<Record>();
        this.protocolId = 26005;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.b();
        if(this.errorCode == 1) {
            Record record = new Record();
            record.timestamp = p.f();
            record.type = p.b();
            record.offset = p.f();
            record.length = p.f();
            record.flag = p.b();
            record.name = p.h();
            this.records.add(record);
        }
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
