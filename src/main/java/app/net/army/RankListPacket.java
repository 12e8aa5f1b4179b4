/*
 * Under protocol 10005, on a success code of 1, replaces entries with the counted list of ranking
 * rows in the reply. Each row is int rank, string name, int score, int level; on failure entries
 * and count keep their earlier values, and entries stays null until a first success.
 */
package app.net.army;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class RankListPacket extends RequestTask {
    public List<RankEntry> entries;

    public int count;

    public RankListPacket() {
        this.protocolId = 10005;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if(this.errorCode == 1) {
            this.count = buffer.readInt();
            this.entries = new ArrayList<>();

            int i;
            for (i = 0; i < this.count; ++i) {
                RankEntry entry = new RankEntry();
                entry.rank = buffer.readInt();
                entry.name = buffer.readString();
                entry.score = buffer.readInt();
                entry.level = buffer.readInt();
                this.entries.add(entry);
            }
        }
    }
}
