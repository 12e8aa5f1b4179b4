/*
 * Protocol 21008 task that decodes a fixed block of three longs and seven ints (one dropped), a
 * counted list of ints, a description string, an optional list of byte-and-string pairs and a
 * closing long. Every reply is read this way whatever errorCode holds.
 */
package app.protocol.cell;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class TrackerState extends RequestTask {
    public long startTime;
    public long endTime;
    public long elapsed;
    public int fixCount;
    public int satCount;
    public int hdop;
    public int altitude;
    public int speed;
    public int heading;
    public int[] ids;
    public String description;
    public byte[] blobs;
    public String[] tags;
    public long finalMark;

    public TrackerState() {
        this.protocolId = 21008;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        this.startTime = buffer.readLong();
        this.endTime = buffer.readLong();
        this.elapsed = buffer.readLong();
        this.fixCount = buffer.readInt();
        this.satCount = buffer.readInt();
        // The third int is dropped, so hdop takes the fourth int on the wire.
        buffer.readInt();  // skip
        this.hdop = buffer.readInt();
        this.altitude = buffer.readInt();
        this.speed = buffer.readInt();
        this.heading = buffer.readInt();
        // i first holds the id count; a count of zero or below gives an empty ids array, not null.
        int i = buffer.readInt();
        ArrayList<Integer> idList = new ArrayList<>();

        int j;
        for(j = 0; j < i; ++j) {
            idList.add(buffer.readInt());
        }
        this.ids = new int[idList.size()];
        for(j = 0; j < this.ids.length; ++j) {
            this.ids[j] = idList.get(j);
        }

        this.description = buffer.readString();
        // j is reused as the pair count once the id loop is done, and i becomes the pair index.
        j = buffer.readInt();
        // Unlike ids, a count of zero or below sets blobs and tags to null, so callers must check
        // for null before indexing them.
        if (j > 0) {
            ArrayList<Byte> blobList = new ArrayList<>();
            ArrayList<String> tagList = new ArrayList<>();

            for(i = 0; i < j; ++i) {
                blobList.add(buffer.readByte());
                tagList.add(buffer.readString());
            }
            this.blobs = new byte[blobList.size()];
            for(i = 0; i < this.blobs.length; ++i) {
                this.blobs[i] = blobList.get(i);
            }
            this.tags = tagList.toArray(new String[0]);
        } else {
            this.blobs = null;
            this.tags = null;
        }

        // finalMark is read last, after the optional pairs, in both branches.
        this.finalMark = buffer.readLong();
    }
}
