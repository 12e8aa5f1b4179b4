/*
 * Requests a shop page by requestType with a fixed 10, then decodes the page, the page size and
 * itemCount items in the detail ItemEntry layout.
 */
package net.ixvevel.response;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import java.util.ArrayList;

public class ShopListPacket extends RequestTask {
    public int requestType;
    /**
     * Filled from the reply and not sent in the request.
     */
    public int page;
    public int pageSize;
    public int itemCount;
    public ArrayList<ItemEntry> items;
    public int selectedIndex = -1;
    /** The row the rank list highlights; the screens set and read it under this name. */
    public int cursor = -1;

    public ShopListPacket() {
        protocolId = 24001;
    }



    @Override    public void onResponse(PacketBuffer buf) {
        if (this.errorCode == 1) {
            // leading value is read and discarded
            buf.readLong();
            this.page = buf.readInt();
            this.pageSize = buf.readInt();
            this.itemCount = buf.readInt();
            // A new list replaces items on each successful reply. It stays null until the first
            // one, and an itemCount of zero or less gives an empty list.
            this.items = new ArrayList<>();
            for (int i = 0; i < this.itemCount; i++) {
                ItemEntry item = new ItemEntry();
                item.readDetail(buf);
                this.items.add(item);
            }
        }
    }

    @Override    public PacketBuffer createRequest() {
        PacketBuffer buf = new PacketBuffer();
        buf.writeInt(requestType);
        buf.writeInt(10);
        return buf;
    }
}
