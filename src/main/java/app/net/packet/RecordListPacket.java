/*
 * Builds up records across responses; each response whose status byte is 1 adds one Record read
 * field by field.
 */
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
        this.errorCode = p.readByte();
        // Any other status reads nothing further and adds no record.
        if(this.errorCode == 1) {
            // Reads follow wire order: timestamp long, type byte, offset and length longs, flag
            // byte, then the name string.
            Record record = new Record();
            record.timestamp = p.readLong();
            record.type = p.readByte();
            record.offset = p.readLong();
            record.length = p.readLong();
            record.flag = p.readByte();
            record.name = p.readString();
            this.records.add(record);
        }
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
