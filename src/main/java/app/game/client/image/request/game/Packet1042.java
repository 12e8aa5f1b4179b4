/*
 * Parses a reply that lists title groups and cities, and gives each group id and each city id its
 * own empty BonusItem list for other code to fill. onResponse reads only ids and city names; it
 * creates the buckets but puts nothing in them.
 */
package app.game.client.image.request.game;

import app.game.client.net.request.model.GroupEntry;
import app.game.core.net.protocol.city.CityEntry;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.net.game.BonusItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reply 1042: the title groups and the cities that grant titles. The titles themselves come with
 * 1024; the pages sort them into the per-group and per-city lists made here, one per id.
 */
public class Packet1042 extends RequestTask {

    /**
     * Read from the reply, and it sets how many group ids the loop reads next.
     */
    public int groupCount;
    public ArrayList<GroupEntry> groups = new ArrayList<GroupEntry>();
    /**
     * Keyed by group id, and each listed group gets its own empty list in onResponse, so a lookup
     * for a group in the reply never returns null.
     */
    public HashMap<Integer, ArrayList<BonusItem>> selfGroupItems = new HashMap<Integer, ArrayList<BonusItem>>();
    public HashMap<Integer, ArrayList<BonusItem>> otherGroupItems = new HashMap<Integer, ArrayList<BonusItem>>();
    public int cityCount;
    public ArrayList<CityEntry> cities = new ArrayList<CityEntry>();
    public HashMap<Integer, ArrayList<BonusItem>> allTitles = new HashMap<Integer, ArrayList<BonusItem>>();
    public HashMap<Integer, ArrayList<BonusItem>> ownedTitles = new HashMap<Integer, ArrayList<BonusItem>>();

    public Packet1042() {
        this.protocolId = 1042;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // Nothing is read unless errorCode is 1, so with any other code every field keeps its
        // value from before the call.
        if (errorCode == 1) {
            groupCount = data.readInt();
            // The lists and maps are replaced rather than cleared, so a second reply drops every
            // bucket that was filled after the first one.
            groups = new ArrayList<GroupEntry>();
            selfGroupItems = new HashMap<Integer, ArrayList<BonusItem>>();
            otherGroupItems = new HashMap<Integer, ArrayList<BonusItem>>();
            for (int i = 0; i < groupCount; i++) {
                GroupEntry item = new GroupEntry();
                item.groupId = data.readInt();
                groups.add(item);
                // If a group id repeats, a second GroupEntry is added to groups and a fresh list
                // replaces the earlier one for that id.
                selfGroupItems.put(item.groupId, new ArrayList<BonusItem>());
                otherGroupItems.put(item.groupId, new ArrayList<BonusItem>());
            }
            // The city block follows the group ids directly in the buffer, and each city is an int
            // id followed by its name string.
            cityCount = data.readInt();
            cities = new ArrayList<CityEntry>();
            allTitles = new HashMap<Integer, ArrayList<BonusItem>>();
            ownedTitles = new HashMap<Integer, ArrayList<BonusItem>>();
            for (int i = 0; i < cityCount; i++) {
                CityEntry item = new CityEntry();
                item.id = data.readInt();
                item.name = data.readString();
                cities.add(item);
                allTitles.put(item.id, new ArrayList<BonusItem>());
                ownedTitles.put(item.id, new ArrayList<BonusItem>());
            }
        }
    }
}
