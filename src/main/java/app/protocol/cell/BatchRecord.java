package app.protocol.cell;

import android.util.Log;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

/**
 * The request layout is the challenge id, fixed count, a count byte, count pairs of byte and int,
 * then the officer id.
 */
public class BatchRecord extends RequestTask {
    public long timestamp;

    // Request parameters
    public long firstId = 0;
    public long lastId = 0;
    public int batchSize;
    public byte itemCount;
    public byte[] armyIds;

    public int[] armyCounts;
    /** What the expedition panel sets: the challenge, its fixed count, the army count, the officer. */
    public long startTime;
    public int fixCount;
    public byte armyTypeCount;
    public long officerId;

    public BatchRecord() {
        this.protocolId = 21006;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        this.timestamp = buffer.readLong();
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer pb = new PacketBuffer();
        pb.writeLong(this.startTime);
        pb.writeInt(this.fixCount);
        pb.writeByte(this.armyTypeCount);
        // armyIds and armyCounts must each hold at least armyTypeCount elements. A negative count
        // writes no pairs.
        for(int i = 0; i < this.armyTypeCount; ++i) {
            pb.writeByte(this.armyIds[i]);
            pb.writeInt(this.armyCounts[i]);
        }
        // The officer id goes after the pairs, not beside the challenge id.
        pb.writeLong(this.officerId);
        Log.e("w2vpve",this.officerId+"");
        return pb;
    }
}
