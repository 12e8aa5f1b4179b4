/*
 * Sends the long id under protocol 11020. When errorCode is 1 it rebuilds items from a
 * count-prefixed list of TreasureItem records, then reads one trailing int into count.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.image.request.item.TreasureItem;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

/**
 * Award items usable on an officer (11020): each item's id, icon, name, description and count, then
 * the gold count the fixed first row shows.
 */
public class AwardPanelData extends RequestTask {

    public long id;
    public int itemCount;
    /**
     * Filled from the int that follows the item list; it is separate from itemCount, which only
     * sizes the list.
     */
    public int count;
    public ArrayList<TreasureItem> items = new ArrayList<TreasureItem>();

    public AwardPanelData() {
        this.protocolId = 11020;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(id);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            itemCount = data.readInt();
            // A fresh list for each reply, so items from an earlier request don't carry over into
            // this one.
            items = new ArrayList<TreasureItem>();
            for (int i = 0; i < itemCount; i++) {
                TreasureItem item = new TreasureItem();
                item.id = data.readLong();
                item.iconRes = data.readInt();
                item.name = data.readString();
                item.description = data.readString();
                item.count = data.readInt();
                items.add(item);
            }
            // Read only after every item, so a wrong item layout above would shift this value as
            // well.
            count = data.readInt();
        }
    }
}
