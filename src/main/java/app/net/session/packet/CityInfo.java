/*
 * Holds one city record that several packet parsers fill, either field by field or through the two
 * readers here. readDetail parses the full layout, including the reward, building, bonus and
 * name-entry lists, and readBrief parses only its leading fields. Because the field set is shared,
 * which fields hold data depends on the packet that filled the object. readDetail replaces
 * generals, fragments and nameEntries on each call, but it never clears icons, so repeated calls
 * on one object keep earlier image names.
 */
package app.net.session.packet;

import android.text.TextUtils;

import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

public class CityInfo {
    public int barracksBonus;
    public int cityBonus;
    public int bonusCount;
    public ArrayList<Integer> bonusIds;
    public int troops;
    public int food;
    public int wood;
    public int iron;
    public int gold;
    public int stone;
    public byte locked;
    public ArmyInfo building;
    public int level;
    public byte extraFlag;
    public byte nameEntryCount;
    public int serial;
    public String note;
    public int cityType;
    public int cityLevel;
    public ArrayList<RewardInfo> generals;
    public int posX;
    public int posY;
    public long id;
    public int tileCount;
    public int buildingCount;
    public short speed;
    public int ownerId;
    public int maxPop;
    public int propCount;
    public String name;
    public int power;
    public int attack;
    public short leadership;
    public short intellect;
    public short politics;
    public short luck;
    public int morale;
    public int mapRegion;
    public int defence;
    public short charm;
    public int rank;
    public int status;
    public ArrayList<TaskInfo> fragments = new ArrayList<TaskInfo>();
    public int state = 0;
    public List<String> icons = new ArrayList<String>();
    public ArrayList<NameEntry> nameEntries = new ArrayList<NameEntry>();
    /** Set by the screens that show the name: the prisoner mark or "". */
    public String title;
    public String nameSuffix;
    /** Read by the expedition and promotion screens; no packet of this version sends them. */
    public int leadershipGrowth;
    public int leadershipEquip;
    public int leadershipExtra;
    public int bonusActive;
    public app.net.game.BonusItem bonus;
    public int oilCostReduction;
    public int talent;
    public int skill;

    /**
     * Reads in exact wire order, so every read, including the dropped ones, must stay in place or
     * all later fields shift.
     */
    public void readDetail(PacketBuffer data) {
        id = data.readLong();
        state = data.readInt();
        name = data.readString();
        status = data.readInt();
        ownerId = data.readInt();
        mapRegion = data.readInt();
        rank = data.readInt();
        tileCount = data.readInt();
        // These six base values are held back and combined later with the six stat shorts, which
        // arrive further down the stream.
        int baseAttack = data.readInt();
        int basePosX = data.readInt();
        int baseCityType = data.readInt();
        morale = data.readInt();
        power = data.readInt();
        defence = data.readInt();

        int baseBarracksBonus = data.readInt();
        int baseMaxPop = data.readInt();
        int baseCityBonus = data.readInt();

        propCount = data.readInt();
        generals = new ArrayList<RewardInfo>();
        // A zero or negative propCount reads no reward entries and leaves generals empty.
        for (int index = 0; index < propCount; index++) {
            RewardInfo generalInfo = new RewardInfo();
            generalInfo.count = data.readInt();
            generalInfo.description = data.readString();
            generalInfo.title = data.readString();
            data.readInt();
            generalInfo.icon = data.readString();

            generals.add(generalInfo);
        }

        buildingCount = data.readInt();
        fragments.clear();
        for (int index = 0; index < buildingCount; index++) {
            TaskInfo buildingInfo = new TaskInfo();

            data.readLong();
            buildingInfo.name = data.readString();
            buildingInfo.stars = data.readInt();

            buildingInfo.cost = data.readInt();
            buildingInfo.kind = data.readByte();
            data.readInt();
            buildingInfo.level = data.readInt();
            buildingInfo.duration = data.readInt();
            buildingInfo.seq = data.readInt();
            buildingInfo.height = data.readInt();
            buildingInfo.width = data.readInt();

            // unused fields
            data.readInt();
            data.readString();

            data.readByte();
            data.readByte();

            data.readInt();

            buildingInfo.image = data.readString();
            buildingInfo.icon = data.readString();

            fragments.add(buildingInfo);
            // Only non-empty image names go into icons; the check reads the entry just added at
            // the same index.
            if(!TextUtils.isEmpty(fragments.get(index).image)){
                icons.add(fragments.get(index).image);
            }
        }

        // remove duplicate images
        for (int first = 0; first < icons.size() - 1; first++) {
            // For each position, scans backwards from the end and removes later copies of that
            // name, keeping the first occurrence and the original order; for example, [a, b, a, a]
            // becomes [a, b] on the first pass.
            for (int last = icons.size(); --last > first;) {
                if(icons.get(last).equals(icons.get(first))){
                    icons.remove(last);
                }
            }

        }

        data.readInt();

        intellect = data.readShort();
        charm = data.readShort();
        speed = data.readShort();
        politics = data.readShort();
        leadership = data.readShort();
        luck = data.readShort();
        // Each derived stat is its base plus one stat short, paired by position: for example,
        // baseAttack 100 and intellect 5 give attack 105.
        attack = baseAttack + intellect;
        posX = basePosX + charm;
        cityType = baseCityType + speed;
        barracksBonus = baseBarracksBonus + politics;
        maxPop = baseMaxPop + leadership;
        cityBonus = baseCityBonus + luck;

        locked = data.readByte();

        bonusCount = data.readInt();
        bonusIds = new ArrayList<Integer>();
        for (int index = 0; index < bonusCount; index++) {
            bonusIds.add(data.readInt());
        }

        extraFlag = data.readByte();
        // nameEntryCount is a byte, so the loop runs at most 127 times, and not at all for a
        // negative count.
        nameEntryCount = data.readByte();

        nameEntries.clear();
        for (int r = 0; r < nameEntryCount; r++) {
            NameEntry entry = new NameEntry();
            entry.id = data.readInt();
            entry.name = data.readString();
            entry.type = data.readByte();
            nameEntries.add(entry);
        }

        serial = data.readInt();
    }

    /**
     * Reads the same first sixteen fields as readDetail, in the same order, but stores attack,
     * posX, cityType, barracksBonus and maxPop as sent, without stat additions; lists and later
     * fields are left untouched.
     */
    public void readBrief(PacketBuffer data) {
        id = data.readLong();
        state = data.readInt();
        name = data.readString();
        status = data.readInt();
        ownerId = data.readInt();
        mapRegion = data.readInt();
        rank = data.readInt();
        tileCount = data.readInt();

        attack = data.readInt();
        posX = data.readInt();
        cityType = data.readInt();
        morale = data.readInt();
        power = data.readInt();
        defence = data.readInt();
        barracksBonus = data.readInt();
        maxPop = data.readInt();
    }
}
