/*
 * Parses one city entry out of a QueuePacket reply and sets the flags used to order it. The
 * constructor reads id, type, label, count and a code; only when the code is 0 do five resource
 * amounts, three counted lists and a trailing long follow. available ends false when the code is
 * not 0 or any list entry is flagged inverted, and blocked is set when any amount exceeds the
 * matching ResourceTicker amount; QueuePacket groups cities by these two flags. name is not read
 * here; QueuePacket fills it afterwards.
 */
package app.net.city;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.net.buffer.PacketBuffer;
import app.image.request.ProtocolTables;
import game.net.packet.BuffEntry;
import game.net.packet.SkillEntry;
import game.net.packet.TraitEntry;
import app.resource.ResourceTicker;
import app.resources.ResourceIds;

import java.util.ArrayList;

public class CityState {
    public int id;
    public int type;
    public String label;
    public int count;
    public int code;

    public String name;
    public int gold;
    public int food;
    public int wood;
    public int iron;
    public int stone;

    public ArrayList<TraitEntry> troops;
    public ArrayList<BuffEntry> heroes;
    public ArrayList<SkillEntry> buildings;

    public int troopCount;
    public int heroCount;
    public int buildingCount;

    /**
     * Starts true and can only turn false inside the constructor.
     */
    public boolean available;
    /**
     * Starts false and can only turn true, and only when code is 0.
     */
    public boolean blocked;

    public CityState(final PacketBuffer buffer) {
        this.available = true;
        this.blocked = false;

        this.id = buffer.readInt();
        this.type = buffer.readInt();
        this.label = buffer.readString();
        this.count = buffer.readInt();
        this.code = buffer.readInt();
        int i;
        if(this.code == 0) {
            this.gold = buffer.readInt();
            this.food = buffer.readInt();
            this.wood = buffer.readInt();
            this.iron = buffer.readInt();
            this.stone = buffer.readInt();

            // Indexes match CityDetailPacket's checks: gold 0, food 3, wood 2, iron 1, stone 4.
            // For example food 120 against a ticker amount of 100 at index 3 sets blocked.
            ResourceTicker ticker = ResourceTicker.getInstance();
            if(this.gold > ticker.getAmount(0) || this.food > ticker.getAmount(3) || this.wood > ticker.getAmount(2) ||
                    this.iron > ticker.getAmount(1) || this.stone > ticker.getAmount(4)) {
                this.blocked = true;
            }

            this.troopCount = buffer.readInt();
            // With a count of zero or less the list field stays null and no entries are read for
            // it.
            if(this.troopCount > 0) {
                this.troops = new ArrayList();

                for(i = 0; i < this.troopCount; ++i) {
                    TraitEntry troop = new TraitEntry(buffer);
                    if(troop.isInverted) {
                        this.available = false;
                    }

                    this.troops.add(troop);
                }
            }
            this.heroCount = buffer.readInt();
            if(this.heroCount > 0) {
                this.heroes = new ArrayList();

                for(i = 0; i < this.heroCount; ++i) {
                    BuffEntry hero = new BuffEntry(buffer);
                    if(hero.isInverted) {
                        this.available = false;
                    }

                    this.heroes.add(hero);
                }
            }
            
            // Blocks must be read in the order troops, heroes, buildings, since each list's
            // entries follow right after its count.
            this.buildingCount = buffer.readInt();
            if(this.buildingCount > 0) {
                this.buildings = new ArrayList();

                for(i = 0; i < this.buildingCount; ++i) {
                    SkillEntry building = new SkillEntry();
                    building.decodeReversed(buffer);
                    if(building.inverted) {
                        this.available = false;
                    }

                    this.buildings.add(building);
                }
            }

            // Trailing long of the code-0 block, read so the next CityState in the reply starts at
            // its own id.
            buffer.readLong();
        }
        else {
            // With a non-zero code no amounts or lists were sent, so they stay at 0 and null.
            this.available = false;
        }

        ArrayList missing = new ArrayList();
        if(this.troops != null) {
            for(i = 0; i < this.troops.size(); ++i) {
                TraitEntry troop = this.troops.get(i);
                if(troop.maxValue < troop.minValue) {
                    Sentinel entry = new Sentinel();
                    ProtocolTables.getEntryName(troop.traitId);
                    GameActivity.instance.getString(R.string.lv);
                    missing.add(entry);
                }
            }
        }
        if(this.heroes != null) {
            for(i = 0; i < this.heroes.size(); ++i) {
                BuffEntry hero = this.heroes.get(i);
                if(hero.maxVal < hero.minVal) {
                    Sentinel entry = new Sentinel();
                    ProtocolTables.getItemName(hero.buffId);
                    GameActivity.instance.getString(R.string.lv);
                    missing.add(entry);
                }
            }
        }
        if(this.buildings != null) {
            for(i = 0; i < this.buildings.size(); ++i) {
                SkillEntry building = this.buildings.get(i);
                if(building.high < building.low) {
                    missing.add(new Sentinel());
                }
            }
        }

        if(missing.size() > 0) {
            return;
        }

        if(this.gold != 0) {
            Sentinel entry = new Sentinel();
            String icon = ResourceIds.iconNames[0];
            GameActivity.instance.getString(R.string.S10283);
            ResourceTicker.getInstance().getAmount(0);
            missing.add(entry);
        }

        if(this.food != 0) {
            Sentinel entry = new Sentinel();
            String icon = ResourceIds.iconNames[3];
            GameActivity.instance.getString(R.string.S10286);
            ResourceTicker.getInstance().getAmount(3);
            missing.add(entry);
        }

        if(this.wood != 0) {
            Sentinel entry = new Sentinel();
            String icon = ResourceIds.iconNames[2];
            GameActivity.instance.getString(R.string.S10285);
            ResourceTicker.getInstance().getAmount(2);
            missing.add(entry);
        }

        if(this.iron != 0) {
            Sentinel entry = new Sentinel();
            String icon = ResourceIds.iconNames[1];
            GameActivity.instance.getString(R.string.S10284);
            ResourceTicker.getInstance().getAmount(1);
            missing.add(entry);
        }

        if(this.stone == 0) {
            return;
        }

        Sentinel entry = new Sentinel();
        String icon = ResourceIds.iconNames[4];
        GameActivity.instance.getString(R.string.S10287);
        ResourceTicker.getInstance().getAmount(4);
        missing.add(entry);
    }

    public class Sentinel {
    }
}
