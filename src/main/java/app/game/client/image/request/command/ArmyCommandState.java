/*
 * Sends three ints, queryType, state and mode, under protocol id 19001. When the reply's errorCode
 * is 1, it parses the reply into public fields and three lists that callers read afterwards. The
 * reply is read strictly in order: a base rate, a list of officer/index pairs, seven bonus ints, a
 * list of per-officer limits, an army bonus and a list of full officer records. Each list is
 * replaced by a new one on every parsed reply, so references taken earlier keep the old contents.
 */
package app.game.client.image.request.command;

import app.game.client.data.protocol.command.OfficerEntry;
import app.image.request.RequestTask;
import app.image.request.troop.CommandEntry;
import app.net.battle.ArmyLimitItem;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

public class ArmyCommandState extends RequestTask {

    /**
     * The first three fields are request inputs and must be set before createRequest, which writes
     * them in declaration order.
     */
    public int queryType;
    public int state;
    public int mode;
    public int baseRate;
    public List<CommandEntry> entries = new ArrayList<CommandEntry>();
    public int loadBonus;
    public int speedBonus;
    public int specialSpeedBonus;
    public int bonusRate;
    public int oilReduction;
    public int speedFactor;
    public int capacityBonus;
    public List<ArmyLimitItem> limitItems = new ArrayList<ArmyLimitItem>();
    public int armyBonus;
    public ArrayList<OfficerEntry> officerEntries = new ArrayList<OfficerEntry>();

    public ArmyCommandState() {
        this.protocolId = 19001;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(queryType);
        request.writeInt(state);
        request.writeInt(mode);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // With any other errorCode nothing is read, and every field keeps its value from the last
        // parsed reply.
        if (errorCode == 1) {
            baseRate = data.readInt();
            // Each count is read just before its items, so a count of 0 leaves an empty list and
            // the next read moves on to the following field.
            int entriesCount = data.readInt();
            entries = new ArrayList<CommandEntry>();
            for (int i = 0; i < entriesCount; i++) {
                CommandEntry item = new CommandEntry();
                item.officerId = data.readInt();
                item.index = data.readShort();
                entries.add(item);
            }
            loadBonus = data.readInt();
            speedBonus = data.readInt();
            specialSpeedBonus = data.readInt();
            bonusRate = data.readInt();
            oilReduction = data.readInt();
            speedFactor = data.readInt();
            capacityBonus = data.readInt();
            int limitItemsCount = data.readInt();
            limitItems = new ArrayList<ArmyLimitItem>();
            for (int i = 0; i < limitItemsCount; i++) {
                ArmyLimitItem item = new ArmyLimitItem();
                // Unlike CommandEntry above, the officer id here is read as an 8-byte long, so the
                // two item layouts differ on the wire.
                item.officerId = data.readLong();
                item.limit = data.readShort();
                limitItems.add(item);
            }
            armyBonus = data.readInt();
            int officerEntriesCount = data.readInt();
            officerEntries = new ArrayList<OfficerEntry>();
            for (int i = 0; i < officerEntriesCount; i++) {
                OfficerEntry item = new OfficerEntry();
                item.iconId = data.readInt();
                item.name = data.readString();
                item.level = data.readInt();
                item.state = data.readInt();
                item.star = data.readInt();
                item.logistics = data.readInt();
                item.military = data.readInt();
                item.knowledge = data.readInt();
                item.officerId = data.readInt();
                item.slot = data.readShort();
                officerEntries.add(item);
            }
        }
    }
}
