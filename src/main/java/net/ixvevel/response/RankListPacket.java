/*
 * Requests a rank board by rankType with a fixed 10, then decodes the board id, the season and
 * count RankEntry rows into ranks.
 */
package net.ixvevel.response;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import java.util.ArrayList;
import java.util.List;

public class RankListPacket extends RequestTask {
    public int rankType;
    public int boardId;
    public int season;
    public int count;
    /**
     * The list is created once and reused. onResponse clears it instead of replacing it, so any
     * holder of this list sees the new rows.
     */
    public List<RankEntry> ranks = new ArrayList<>();
    public int selectedIndex = -1;
    /** The row the rank list highlights; the screens set and read it under this name. */
    public int cursor = -1;

    public RankListPacket() {
        protocolId = 24013;
    }


    @Override    public void onResponse(PacketBuffer buf) {
        if (this.errorCode == 1) {
            this.boardId = buf.readInt();
            this.season = buf.readInt();
            this.count = buf.readInt();
            // The list is cleared only on success, so a failed reply keeps the previous rows.
            this.ranks.clear();
            for (int i = 0; i < this.count; i++) {
                RankEntry entry = new RankEntry();
                entry.read(buf);
                this.ranks.add(entry);
            }
        }
    }

    @Override    public PacketBuffer createRequest() {
        PacketBuffer buf = new PacketBuffer();
        buf.writeInt(rankType);
        buf.writeInt(10);
        return buf;
    }
}
