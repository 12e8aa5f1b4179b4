/*
 * Asks for a list of collection entries under protocol 15014 without overriding createRequest. On
 * errorCode 1 it replaces items with a new list built from a length prefix.
 */
package app.game.client.image.request.field;

import app.game.client.data.net.map.CollectionItem;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class MapCollectionData extends RequestTask {

    public ArrayList<CollectionItem> items = new ArrayList<CollectionItem>();

    public MapCollectionData() {
        this.protocolId = 15014;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int itemsCount = data.readInt();
            items = new ArrayList<CollectionItem>();
            for (int i = 0; i < itemsCount; i++) {
                CollectionItem item = new CollectionItem();
                // Each entry is a type, a city index and an x/y position, then five icon-and-name
                // pairs, each an int followed by a string: player, alliance, creep, land and
                // village.
                item.type = data.readInt();
                item.cityIndex = data.readInt();
                item.x = data.readInt();
                item.y = data.readInt();
                item.playerIcon = data.readInt();
                item.playerName = data.readString();
                item.allianceIcon = data.readInt();
                item.allianceName = data.readString();
                item.creepIcon = data.readInt();
                item.creepName = data.readString();
                item.landIcon = data.readInt();
                item.landName = data.readString();
                item.villageIcon = data.readInt();
                item.villageName = data.readString();
                items.add(item);
            }
        }
    }
}
