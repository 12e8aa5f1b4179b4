package app.protocol.cell;

import android.util.Log;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

/**
 * The request layout is firstId, batchSize, a count byte, count pairs of byte and int, then
 * lastId.
 */
public class BatchRecord extends RequestTask {
    public long timestamp;

    // Request parameters
    public long firstId = 0;
    public long lastId = 0;
    public int batchSize;
    public byte itemCount;
    public byte[] payload;

    public int[] offsets;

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
        pb.writeLong(this.firstId);
        pb.writeInt(this.batchSize);
        pb.writeByte(this.itemCount);
        // payload and offsets must each hold at least itemCount elements. A negative itemCount
        // writes no pairs.
        for(int i = 0; i < this.itemCount; ++i) {
            pb.writeByte(this.payload[i]);
            pb.writeInt(this.offsets[i]);
        }
        // lastId goes after the pairs, not beside firstId.
        pb.writeLong(this.lastId);
        Log.e("w2vpve",this.lastId+"");
        return pb;
    }
}
