/*
 * Turns a successful protocol 7009 reply into a list of ItemEntry ids and names.
 */
package net.ixvatra.team;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class InventoryMessage extends RequestTask {

    public int entryCount;
    public ArrayList<ItemEntry> entries;

    public InventoryMessage() {
        protocolId = 7009;
        entries = new ArrayList<ItemEntry>();
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // On success the list is emptied and refilled, so it holds only the latest reply.
            // Other codes leave the previous entries in place.
            entries.clear();
            entryCount = data.readInt();
            for (int i = 0; i < entryCount; ++i) {
                ItemEntry entry = new ItemEntry();
                entry.id = data.readInt();
                entry.name = data.readString();
                entries.add(entry);
            }
        }
    }

}
