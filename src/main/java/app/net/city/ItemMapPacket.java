/*
 * Under protocol 4006, on a success code of 1, reads size records and publishes them as
 * ProtocolTables.itemNames, keyed by record id. The new table is built in full before the single
 * assignment replaces the old one, and a duplicate id keeps the later record because
 * SparseArray.put overwrites. The work runs while holding lock.
 */
package app.net.city;

import android.util.SparseArray;

import app.net.buffer.PacketBuffer;
import app.image.request.ProtocolTables;
import app.image.request.RequestTask;

public class ItemMapPacket extends RequestTask {

    public final Object lock = new Object();

    public int size;

    public ItemMapPacket() {
        this.protocolId = 4006;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        synchronized(this.lock) {
            if (this.errorCode == 1) {
                this.size = buffer.readInt();
                SparseArray<Record> records = new SparseArray();

                int i;
                for (i = 0; i < this.size; ++i) {
                    Record record = new Record(buffer);
                    records.put(record.id, record);
                }

                ProtocolTables.itemNames = records;
            }
        }
    }
}
