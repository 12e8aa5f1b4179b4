/*
 * Request task for protocol 11027. On result code 1 it parses a counted list of city records, each
 * with optional bonus ids and an optional building record. It then reorders the list so the record
 * with cityLevel 2 comes first, the one with cityLevel 11 comes second, and the rest follow in
 * arrival order. findById searches that reordered list.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

/**
 * 11027
 */
public class CityListPacket extends RequestTask {

    public int count;
    public ArrayList<CityInfo> entries;

    public CityListPacket() {
        this.protocolId = 11027;
        // entries is created once and cleared on each code-1 reply, so it is never null and the
        // same list object is reused.
        this.entries = new ArrayList<CityInfo>();
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            entries.clear();
            
            count = data.readInt();
            CityInfo capital = null;
            CityInfo major = null;
            for (int index = 0; index < count; index ++){
                CityInfo cityInfo = new CityInfo();

                cityInfo.id = data.readLong();
                cityInfo.name = data.readString();
                cityInfo.status = data.readInt();
                cityInfo.ownerId = data.readInt();
                cityInfo.mapRegion = data.readInt();
                cityInfo.attack = data.readInt();
                cityInfo.posX = data.readInt();
                cityInfo.cityType = data.readInt();
                cityInfo.morale = data.readInt();
                cityInfo.power = data.readInt();
                cityInfo.cityLevel = data.readInt();
                cityInfo.barracksBonus = data.readInt();
                cityInfo.maxPop = data.readInt();
                cityInfo.state = data.readInt();
                // Bonus ids are on the wire only when state is 1; otherwise bonusIds stays null
                // and bonusCount stays 0.
                if (cityInfo.state == 0x1) {
                    cityInfo.bonusCount = data.readInt();
                    cityInfo.bonusIds = new ArrayList<Integer>();
                    for (int s = 0; s < cityInfo.bonusCount; s ++) {
                        int bonusId = data.readInt();
                        cityInfo.bonusIds.add(bonusId);
                    }
                }
                cityInfo.cityBonus = data.readInt();

                cityInfo.intellect = data.readShort();
                cityInfo.charm = data.readShort();
                cityInfo.speed = data.readShort();

                cityInfo.level = data.readInt();
                cityInfo.troops = data.readInt();
                cityInfo.food = data.readInt();
                cityInfo.wood = data.readInt();
                cityInfo.iron = data.readInt();
                cityInfo.gold = data.readInt();
                cityInfo.stone = data.readInt();
                
                cityInfo.locked = data.readByte();
                // The building block follows only when locked is 1. Within it, flag 1 brings a
                // counted list of longs and flag 0 a single long; any other flag reads neither
                // before the trailing extra int.
                if (cityInfo.locked == 0x1) {
                    cityInfo.building = new ArmyInfo();
                    cityInfo.building.kind = data.readInt();
                    cityInfo.building.flag = data.readByte();
                    if (cityInfo.building.flag == 0x1) {
                        cityInfo.building.count = data.readInt();
                        cityInfo.building.values = new ArrayList<Long>();
                        for (int s = 0; s < cityInfo.building.count; s ++) {
                            cityInfo.building.values.add(data.readLong());
                        }
                    }
                    if (cityInfo.building.flag == 0x0) {
                        cityInfo.building.value = data.readLong();
                    }
                    cityInfo.building.extra = data.readInt();
                }
                cityInfo.serial = data.readInt();

                // Records with cityLevel 2 or 11 are held aside instead of added; if several share
                // one of these levels, each replaces the last, so only the final one is kept.
                switch(cityInfo.cityLevel){
                    case 0x2:
                        major = cityInfo;
                        break;
                    case 0xb:
                        capital = cityInfo;
                        break;
                    default:
                        entries.add(cityInfo);
                        break;
                }
            }
            // Inserting capital at index 0 and then major at index 0 leaves major first and
            // capital second.
            if(capital != null){
                entries.add(0, capital);
            }
            if(major != null){
                entries.add(0, major);
            }
            // The readers loop to count over entries, so it counts the entries kept.
            count = entries.size();
        }
    }

    /**
     * Linear scan that returns the first record with a matching id, or null; before any code-1
     * reply the list is empty, so it returns null.
     */
    public CityInfo findById(long id){
        for (int i = 0; i < entries.size(); i++) {
            CityInfo c = entries.get(i);
            if(c.id == id){
                return c;
            }
        }

        return null;
    }

}
