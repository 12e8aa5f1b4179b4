/*
 * Reads a count and a list of rank entries. Each entry holds a member name, rank title, rank, head
 * icon, score and member id.
 */
package app.game.client.image.request.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.net.legacy.RankEntry;

import java.util.ArrayList;

public class Packet5049 extends RequestTask {

    public int count;
    public ArrayList<RankEntry> entries = new ArrayList<RankEntry>();

    public Packet5049() {
        this.protocolId = 5049;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            // The list length is the int after count, so count and entries.size() can differ.
            int entriesCount = data.readInt();
            // Reads happen only when errorCode is 1, and the list is then replaced, not appended
            // to.
            entries = new ArrayList<RankEntry>();
            for (int i = 0; i < entriesCount; i++) {
                RankEntry item = new RankEntry();
                item.memberName = data.readString();
                item.rankTitle = data.readString();
                item.rank = data.readInt();
                item.headIcon = data.readInt();
                item.score = data.readInt();
                item.memberId = data.readInt();
                entries.add(item);
            }
        }
    }
}
