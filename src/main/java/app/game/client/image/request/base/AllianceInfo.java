/*
 * Requests protocol 2001 and, on errorCode 1, reads two header ints, a count and that many
 * AllianceEntry records of sixteen fields each, replacing entries. Lookups all go through
 * getEntry, a linear scan by id that returns the first match or null. findEntry, getCity,
 * getAlliance and getMember simply delegate to it, and findCity turns a match into a CityInfo that
 * holds only its position.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.alliance.AllianceEntry;
import app.net.buffer.PacketBuffer;

import war.victory.client.io.net.city.CityInfo;

import java.util.ArrayList;

/**
 * 2001: the player's cities (entries, count of them).
 */
public class AllianceInfo extends RequestTask {

    /**
     * Taken from the reply before the loop; after a complete read, entries.size() equals it.
     */
    public int count;
    public ArrayList<AllianceEntry> entries = new ArrayList<AllianceEntry>();
    public int hasScore;
    public int state;

    public AllianceInfo() {
        this.protocolId = 2001;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            hasScore = data.readInt();
            state = data.readInt();
            count = data.readInt();
            // A new list replaces the old one, so references to the earlier list still see the
            // earlier entries.
            entries = new ArrayList<AllianceEntry>();
            for (int i = 0; i < count; i++) {
                AllianceEntry item = new AllianceEntry();
                // The order of these reads is the wire order, and moving any one of them shifts
                // every field after it.
                item.id = data.readLong();
                item.name = data.readString();
                item.posX = data.readInt();
                item.posY = data.readInt();
                item.category = data.readInt();
                item.expireTime = data.readLong();
                item.current = data.readInt();
                item.status = data.readInt();
                item.storage = data.readInt();
                item.garrison = data.readInt();
                item.garrisonMax = data.readInt();
                item.imagePath = data.readString();
                item.colonial = data.readInt();
                item.armyId = data.readLong();
                item.enabled = data.readInt();
                item.score = data.readInt();
                entries.add(item);
            }
        }
    }

    /**
     * The city with that id, or null.
     */
    public AllianceEntry getEntry(long id) {
        // The scan is linear over entries; if ids repeat, the first one in reply order is
        // returned.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).id == id) {
                return entries.get(i);
            }
        }
        return null;
    }

    public AllianceEntry findEntry(long id) {
        return getEntry(id);
    }

    public AllianceEntry getCity(long id) {
        return getEntry(id);
    }

    public AllianceEntry getAlliance(long id) {
        return getEntry(id);
    }

    public AllianceEntry getMember(long id) {
        return getEntry(id);
    }

    /**
     * The city with that id as a map position (col, row), or null.
     */
    public CityInfo findCity(long id) {
        AllianceEntry entry = getEntry(id);
        if (entry == null) {
            return null;
        }
        // Only posX and posY are copied, into col and row; every other CityInfo field is left as a
        // new instance has it.
        CityInfo city = new CityInfo();
        city.col = entry.posX;
        city.row = entry.posY;
        return city;
    }
}
