/*
 * Decodes the protocol 5016 reply into a fresh list of ItemEntry rows, only when the result code
 * is 1.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import java.util.ArrayList;

public class ItemListMessage extends RequestTask {

    public int count;
    public ArrayList<ItemEntry> items;

    public ItemListMessage() {
        this.protocolId = 5016;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if(this.errorCode == 1) {
            count = data.readInt();
            items = new ArrayList<ItemEntry>();
            for(int i = 0; i < count; ++i) {
                // Each row's wire order differs from the field order: label, amount, timestamp,
                // itemId, a dropped long, flags, then another dropped long.
                ItemEntry item = new ItemEntry();
                item.label = data.readString();
                item.amount = data.readInt();
                item.timestamp = data.readLong();
                item.itemId = data.readInt();
                data.readLong();
                item.flags = data.readByte();
                data.readLong();
                items.add(item);
            }
        }
    }
}
