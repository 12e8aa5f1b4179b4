/*
 * Decodes the protocol 5044 reply, on result code 1, into a single records list that holds two
 * sections back to back. Rows of the first section get kind 0. Rows of the second section get kind
 * 1 and carry an extra key and stamp ahead of the shared fields.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import java.util.ArrayList;

public class RecordListMessage extends RequestTask {

    public int firstCount;
    public int secondCount;
    public ArrayList<RecordEntry> records;

    public RecordListMessage() {
        this.protocolId = 5044;
        this.records = new ArrayList<RecordEntry>();
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if(this.errorCode == 1) {
            // The list is created once in the constructor and cleared for each reply, so rows from
            // earlier replies never mix in.
            records.clear();
            firstCount = data.readInt();
            for(int i = 0; i < firstCount; ++i) {
                RecordEntry entry = new RecordEntry();
                entry.kind = 0;
                entry.index = data.readInt();
                entry.text = data.readString();
                entry.mode = data.readByte();
                entry.tag = data.readString();
                entry.level = data.readInt();
                entry.rank = data.readInt();
                entry.score = data.readInt();
                records.add(entry);
            }
            secondCount = data.readInt();
            // The loop runs secondCount times; starting at firstCount only offsets the counter.
            // For example, with 3 and 2, i runs from 3 to 4, matching these rows' positions in the
            // list.
            for(int i = firstCount; i < firstCount + secondCount; ++i) {
                RecordEntry entry = new RecordEntry();
                entry.kind = 1;
                entry.key = data.readLong();
                entry.stamp = data.readLong();
                entry.index = data.readInt();
                entry.text = data.readString();
                entry.mode = data.readByte();
                entry.tag = data.readString();
                entry.level = data.readInt();
                entry.rank = data.readInt();
                entry.score = data.readInt();
                records.add(entry);
            }
        }
    }
}
