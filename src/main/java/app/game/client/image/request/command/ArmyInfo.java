/*
 * Asks for one army by its long id under protocol 19002. When errorCode is 1, it fills a flat set
 * of public fields describing that army and its march, followed by four lists. The reply mixes
 * ints, strings, bytes and longs, so each read must match the sender's layout exactly; one
 * misplaced read shifts every later field. The four nested classes only hold list items.
 * Packet19011 reuses onResponse to parse several armies from one buffer, so this layout is shared
 * with that reply.
 */
package app.game.client.image.request.command;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class ArmyInfo extends RequestTask {

    public long armyId;
    public int count;
    public int status;
    public String captainName;
    public String officerName;
    public String officerIcon;
    public int officerLevel;
    public int officerState;
    public int typeIndex;
    public String unionName;
    public int departureX;
    /**
     * departurePlace sits between the two departure coordinates on the wire, so the order X,
     * place, Y must be kept.
     */
    public String departurePlace;
    public int departureY;
    public String destinationPlace;
    public int unitCount;
    public int reinforcingCount;
    public int destinationX;
    public int destinationY;
    public int resourceCount;
    public ArrayList<ResourceListItem> resourceList = new ArrayList<ResourceListItem>();
    public int capacity;
    public byte state;
    public int carryMode;
    public int totalNumber;
    public long stateTimeLeft;
    public long durationLeft;
    public int ambushFlag;
    public int targetId;
    public int ambushType;
    public byte ownUnitCount;
    public byte armyCount;
    public byte enemyUnitCount;
    public ArrayList<OwnUnit> ownUnits = new ArrayList<OwnUnit>();
    public ArrayList<ArmyEntry> armyEntries = new ArrayList<ArmyEntry>();
    public ArrayList<EnemyUnit> enemyUnits = new ArrayList<EnemyUnit>();

    public ArmyInfo() {
        this.protocolId = 19002;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(armyId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            status = data.readInt();
            captainName = data.readString();
            officerName = data.readString();
            officerIcon = data.readString();
            officerLevel = data.readInt();
            officerState = data.readInt();
            typeIndex = data.readInt();
            unionName = data.readString();
            departureX = data.readInt();
            departurePlace = data.readString();
            departureY = data.readInt();
            destinationPlace = data.readString();
            unitCount = data.readInt();
            reinforcingCount = data.readInt();
            destinationX = data.readInt();
            destinationY = data.readInt();
            // resourceCount is kept as a field and is also the loop bound; it is not checked, so 0
            // or a negative value just yields an empty list.
            resourceCount = data.readInt();
            resourceList = new ArrayList<ResourceListItem>();
            for (int i = 0; i < resourceCount; i++) {
                ResourceListItem item = new ResourceListItem();
                item.amount = data.readInt();
                resourceList.add(item);
            }
            capacity = data.readInt();
            // state is read as a single byte, unlike the int status read earlier.
            state = data.readByte();
            carryMode = data.readInt();
            totalNumber = data.readInt();
            stateTimeLeft = data.readLong();
            durationLeft = data.readLong();
            ambushFlag = data.readInt();
            targetId = data.readInt();
            ambushType = data.readInt();
            // These three byte counts are stored as they are and are not loop bounds; each list
            // below carries its own int count, read just before it.
            ownUnitCount = data.readByte();
            armyCount = data.readByte();
            enemyUnitCount = data.readByte();
            int ownUnitsCount = data.readInt();
            ownUnits = new ArrayList<OwnUnit>();
            for (int i = 0; i < ownUnitsCount; i++) {
                OwnUnit item = new OwnUnit();
                item.typeId = data.readInt();
                item.amount = data.readInt();
                ownUnits.add(item);
            }
            int armyEntriesCount = data.readInt();
            armyEntries = new ArrayList<ArmyEntry>();
            for (int i = 0; i < armyEntriesCount; i++) {
                ArmyEntry item = new ArmyEntry();
                item.type = data.readInt();
                item.count = data.readInt();
                armyEntries.add(item);
            }
            int enemyUnitsCount = data.readInt();
            enemyUnits = new ArrayList<EnemyUnit>();
            for (int i = 0; i < enemyUnitsCount; i++) {
                EnemyUnit item = new EnemyUnit();
                item.typeId = data.readInt();
                item.amount = data.readInt();
                enemyUnits.add(item);
            }
        }
    }

    /**
     * Each nested class mirrors one list item's wire record, filled in the order its fields are
     * read above.
     */
    public static class ResourceListItem {
        public int amount;
    }

    public static class OwnUnit {
        public int typeId;
        public int amount;
    }

    public static class ArmyEntry {
        public int type;
        public int count;
    }

    public static class EnemyUnit {
        public int typeId;
        public int amount;
    }
}
