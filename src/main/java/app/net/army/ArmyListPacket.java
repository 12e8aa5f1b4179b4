/*
 * Fetches the report list for one type byte under protocol 10001 and keeps each type's list in
 * listsByType, so lists for several types can be held at once. On success the reply echoes the
 * type, then a count and that many reports in ReportInfo(PacketBuffer) layout; these are sorted
 * and stored, replacing any older list for that type. Parsing and storage run while holding lock,
 * a public object that code reading listsByType can synchronize on as well.
 */
package app.net.army;

import android.util.SparseArray;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ArmyListPacket extends RequestTask {

    /**
     * Keyed by the reply's type minus one; each value is already sorted when stored.
     */
    public SparseArray<ArrayList<ReportInfo>> listsByType;

    public Object lock = new Object();

    public byte type;

    public int count;

    public ArmyListPacket() {
        this.protocolId = 10001;

        this.listsByType = new SparseArray<>();
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();

        request.writeByte(this.type);

        return request;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        synchronized(this.lock) {
            if(this.errorCode == 1) {
                // The type is taken from the reply, not the request, so the key used below follows
                // what the server returned.
                this.type = buffer.readByte();
                this.count = buffer.readInt();
                ArrayList reports = new ArrayList();
                for(int i = 0; i < this.count; ++i){
                    reports.add(new ReportInfo(buffer));
                }
                // Descending by kind, then score, then id
                Collections.sort(reports, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        ReportInfo first = (ReportInfo)lhs;
                        ReportInfo second = (ReportInfo)rhs;
                        if(second.kind > first.kind) {
                            return 1;
                        }

                        if(second.kind < first.kind) {
                            return -1;
                        }

                        if(second.score > first.score) {
                            return 1;
                        }

                        if(second.score < first.score) {
                            return -1;
                        }

                        if(second.id > first.id) {
                            return 1;
                        }

                        return second.id < first.id ? -1 : 0;
                    }
                });
                // Lists are stored under the zero-based type
                this.listsByType.remove(this.type - 1);
                this.listsByType.put(this.type - 1, ((ArrayList<ReportInfo>)reports));
            }
        }
    }
}
