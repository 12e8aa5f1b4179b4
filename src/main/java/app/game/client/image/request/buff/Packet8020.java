/*
 * Reads reply 8020 as a list of groups, each with a type and a nested list of item entries.
 * Nothing is read unless errorCode is 1.
 */
package app.game.client.image.request.buff;

import app.game.client.image.request.items.ItemEntry;
import app.game.client.net.request.building.GroupData;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class Packet8020 extends RequestTask {

    public ArrayList<GroupData> groups = new ArrayList<GroupData>();
    public int groupCount;

    public Packet8020() {
        this.protocolId = 8020;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            groupCount = data.readInt();
            // The list is rebuilt on each successful reply, so earlier groups are dropped;
            // groupCount keeps the count as sent.
            groups = new ArrayList<GroupData>();
            for (int i = 0; i < groupCount; i++) {
                GroupData item = new GroupData();
                item.type = data.readInt();
                item.count = data.readInt();
                item.items = new ArrayList<ItemEntry>();
                // item.count drives the inner loop, so a group with count 0 gets an empty items
                // list. Each entry is an int id, a string and a long leftTime.
                for (int j = 0; j < item.count; j++) {
                    ItemEntry entry = new ItemEntry();
                    entry.id = data.readInt();
                    entry.text = data.readString();
                    entry.leftTime = data.readLong();
                    item.items.add(entry);
                }
                groups.add(item);
            }
        }
    }
}
