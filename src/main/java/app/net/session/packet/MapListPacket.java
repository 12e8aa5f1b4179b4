/*
 * Request task for protocol 11001. On result code 1 it reads a map header (id, name, level, title,
 * width, height), then a counted list of city records, then sorts that list with ByRankComparator.
 * items is created once and cleared on each code-1 reply, so it is never null, and it holds the
 * previous reply's list until a new one is parsed.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 11001
 */
public class MapListPacket extends RequestTask {

    public int count;
    public int mapId;
    public String mapName;
    public int level;
    public String title;
    public int width;
    public int height;
    public List<CityInfo> items = new ArrayList<CityInfo>();

    public MapListPacket() {
        this.protocolId = 11001;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            mapId = data.readInt();
            mapName = data.readString();
            level = data.readInt();
            title = data.readString();
            width = data.readInt();
            height = data.readInt();

            count = data.readInt();

            items.clear();

            for (int index = 0; index < count; index++) {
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
                cityInfo.posY = data.readInt();

                // state is the first key ByRankComparator sorts on.
                cityInfo.state = data.readInt();

                items.add(cityInfo);
            }
            // Collections.sort is stable, so records equal in all four keys keep the order in
            // which they arrived.
            Collections.sort(items, new ByRankComparator());
        }
    }

    // Descending by state, then map region, then owner id, then id
    public class ByRankComparator implements Comparator {
        @Override
        public int compare(Object obj0, Object obj1) {
            CityInfo info0 = (CityInfo) obj0;
            CityInfo info1 = (CityInfo) obj1;

            // Returning 1 when the second argument has the larger value puts larger values first:
            // comparing states 3 and 1 returns -1, so the state-3 city sorts ahead.
            if (info1.state > info0.state) {
                return 1;
            } else if (info1.state < info0.state) {
                return -1;
            } else {
                if (info1.mapRegion > info0.mapRegion) {
                    return 1;
                } else if (info1.mapRegion < info0.mapRegion) {
                    return -1;
                } else {
                    if (info1.ownerId > info0.ownerId) {
                        return 1;
                    } else if (info1.ownerId < info0.ownerId) {
                        return -1;
                    } else {
                        if (info1.id > info0.id) {
                            return 1;
                        } else if (info1.id < info0.id) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            }
        }
    }
}
