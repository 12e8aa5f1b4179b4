/*
 * Sends the code string under protocol 7003. On success it reads a count followed by that many
 * reward items, each with id, name, icon name and count.
 */
package net.ixvatra.team;

import app.net.buffer.PacketBuffer;
import app.treasure.ui.RewardItem;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class ItemListMessage extends RequestTask {

    public int itemCount;
    public String listKey;
    /** The code the redeem command sets; it is what the request sends. */
    public String code;
    public ArrayList<RewardItem> items;

    public ItemListMessage() {
        protocolId = 7003;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode != 1) {
            return;
        }
        this.itemCount = data.readInt();
        // Each success replaces items with a new list. items stays null until the first successful
        // reply and keeps its old value after a failed one.
        this.items = new ArrayList<RewardItem>(this.itemCount);
        for (int i = 0; i < this.itemCount; ++i) {
            RewardItem item = new RewardItem();
            item.id = data.readInt();
            item.name = data.readString();
            item.iconName = data.readString();
            item.count = data.readInt();
            // Every item read starts unclaimed.
            item.claimed = false;
            this.items.add(item);
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer data = new PacketBuffer();
        data.writeString(code);
        return data;
    }
}
