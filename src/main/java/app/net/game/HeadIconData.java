/*
 * Reads a protocol 1014 reply made of a count and a list of head-icon items; nothing is sent. Only
 * when errorCode is 1 are the fields replaced, and items is then rebuilt from scratch.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class HeadIconData extends RequestTask {

    public int count;
    public ArrayList<Item> items = new ArrayList<Item>();

    public HeadIconData() {
        this.protocolId = 1014;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // count is a separate wire value from the list length read next; the loop uses
            // itemsCount, so count need not match items.size().
            count = data.readInt();
            int itemsCount = data.readInt();
            items = new ArrayList<Item>();
            for (int i = 0; i < itemsCount; i++) {
                Item item = new Item();
                item.iconId = data.readInt();
                item.name = data.readString();
                item.type = data.readInt();
                item.detail = data.readInt();
                item.id = data.readInt();
                items.add(item);
            }
        }
    }

    public static class Item {
        public int iconId;
        public String name;
        public int type;
        public int detail;
        public int id;
    }
}
