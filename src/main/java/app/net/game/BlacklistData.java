/*
 * Request task 1020 that, when the reply's errorCode is 1, reads two counters and a counted list
 * of BlacklistEntry records into its fields.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class BlacklistData extends RequestTask {

    public int count;
    public int maxCount;
    public ArrayList<BlacklistEntry> entries = new ArrayList<BlacklistEntry>();

    public BlacklistData() {
        this.protocolId = 1020;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // Any other errorCode leaves count, maxCount and entries as they were.
        if (errorCode == 1) {
            count = data.readInt();
            maxCount = data.readInt();
            int entriesCount = data.readInt();
            // The list is replaced rather than appended to, so a zero count leaves it empty.
            entries = new ArrayList<BlacklistEntry>();
            for (int i = 0; i < entriesCount; i++) {
                BlacklistEntry item = new BlacklistEntry();
                // Each entry is read as an int id, two length-prefixed strings, an 8-byte time and
                // an int icon, in that order.
                item.playerId = data.readInt();
                item.name = data.readString();
                item.allianceName = data.readString();
                item.time = data.readLong();
                item.headIcon = data.readInt();
                entries.add(item);
            }
        }
    }
}
