/*
 * Sends playerId and cityId under protocol 14011 and decodes a reply of two strings followed by
 * two lists of the same five-int record. Both lists go through the private readTroopEntry reader,
 * so the record layout is defined once and any change to it affects details and troops alike. Each
 * list is rebuilt on errorCode 1, so older entries never survive a successful response.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class StageStateData extends RequestTask {

    public int playerId;
    public int cityId;
    public String description;
    public String detail;
    public ArrayList<TroopEntry> details = new ArrayList<TroopEntry>();
    public ArrayList<TroopEntry> troops = new ArrayList<TroopEntry>();

    public StageStateData() {
        this.protocolId = 14011;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(playerId);
        request.writeInt(cityId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            description = data.readString();
            detail = data.readString();
            // Each list has its own count prefix; the troops count is read only after all details
            // entries, so a wrong details count misaligns everything after it.
            int detailsCount = data.readInt();
            details = new ArrayList<TroopEntry>();
            for (int i = 0; i < detailsCount; i++) {
                details.add(readTroopEntry(data));
            }
            int troopsCount = data.readInt();
            troops = new ArrayList<TroopEntry>();
            for (int i = 0; i < troopsCount; i++) {
                troops.add(readTroopEntry(data));
            }
        }
    }

    /**
     * Consumes exactly five ints in the order state, remaining, troopId, slot, remainingMs and
     * returns a new entry on each call.
     */
    private static TroopEntry readTroopEntry(PacketBuffer data) {
        TroopEntry item = new TroopEntry();
        item.state = data.readInt();
        item.remaining = data.readInt();
        item.troopId = data.readInt();
        item.slot = data.readInt();
        item.remainingMs = data.readInt();
        return item;
    }

    public static class TroopEntry {
        public int state;
        public int remaining;
        public int troopId;
        public int slot;
        public int remainingMs;
    }
}
