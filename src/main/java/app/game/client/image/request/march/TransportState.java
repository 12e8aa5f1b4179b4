/*
 * Sends count and playerId under protocol 14013, then on errorCode 1 decodes the reply in four
 * stages: fortress records, defense records, five long value/limit pairs, and officer records.
 * Each of the three lists is rebuilt from its own int count, while the pairs have no prefix at
 * all. The reads must therefore stay in exactly this order, or the fixed pairs and the officer
 * list stop lining up with the data.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class TransportState extends RequestTask {

    /**
     * Written as the first request int only; onResponse never uses it as the size of any list in
     * the reply.
     */
    public int count;
    public int playerId;
    public ArrayList<FortressEntry> fortresses = new ArrayList<FortressEntry>();
    public ArrayList<DefenseEntry> defenses = new ArrayList<DefenseEntry>();
    /**
     * Five pairs, each a current value followed by its limit, filled only from the reply in the
     * order cny, ls, gt, sy, xk.
     */
    public long cnyValue;
    public long cnyLimit;
    public long lsValue;
    public long lsLimit;
    public long gtValue;
    public long gtLimit;
    public long syValue;
    public long syLimit;
    public long xkValue;
    public long xkLimit;
    public ArrayList<OfficerEntry> officers = new ArrayList<OfficerEntry>();

    public TransportState() {
        this.protocolId = 14013;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(count);
        request.writeInt(playerId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // Fortress entries are four ints each: state, regionId, current and capacity.
            int fortressCount = data.readInt();
            fortresses = new ArrayList<FortressEntry>();
            for (int i = 0; i < fortressCount; i++) {
                FortressEntry item = new FortressEntry();
                item.state = data.readInt();
                item.regionId = data.readInt();
                item.current = data.readInt();
                item.capacity = data.readInt();
                fortresses.add(item);
            }
            int defensesCount = data.readInt();
            defenses = new ArrayList<DefenseEntry>();
            // Each defense entry is an int unitId followed by a long remainMillis, so it is read
            // with different widths from the fortress entries.
            for (int i = 0; i < defensesCount; i++) {
                DefenseEntry item = new DefenseEntry();
                item.unitId = data.readInt();
                item.remainMillis = data.readLong();
                defenses.add(item);
            }
            // These ten longs sit at fixed positions right after the defenses list, with value
            // before limit in each pair.
            cnyValue = data.readLong();
            cnyLimit = data.readLong();
            lsValue = data.readLong();
            lsLimit = data.readLong();
            gtValue = data.readLong();
            gtLimit = data.readLong();
            syValue = data.readLong();
            syLimit = data.readLong();
            xkValue = data.readLong();
            xkLimit = data.readLong();
            int officersCount = data.readInt();
            officers = new ArrayList<OfficerEntry>();
            // Each officer holds one string after iconId and seven ints in all; an officersCount
            // of 0 leaves officers empty and ends the read.
            for (int i = 0; i < officersCount; i++) {
                OfficerEntry item = new OfficerEntry();
                item.iconId = data.readInt();
                item.name = data.readString();
                item.level = data.readInt();
                item.state = data.readInt();
                item.star = data.readInt();
                item.logistics = data.readInt();
                item.military = data.readInt();
                item.knowledge = data.readInt();
                officers.add(item);
            }
        }
    }

    /**
     * The nested holders are filled only in onResponse, and their field order matches the read
     * order there.
     */
    public static class DefenseEntry {
        public int unitId;
        public long remainMillis;
    }

    public static class FortressEntry {
        public int state;
        public int regionId;
        public int current;
        public int capacity;
    }

    public static class OfficerEntry {
        public int iconId;
        public String name;
        public int level;
        public int state;
        public int star;
        public int logistics;
        public int military;
        public int knowledge;
    }
}
