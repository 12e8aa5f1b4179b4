/*
 * Reply 6020 gives an int count, then a separately counted list of emoji codes, one string each.
 * Both are read only when errorCode is 1.
 */
package app.game.client.image.request.chat;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.net.emoji.EmojiItem;

import java.util.ArrayList;

public class Packet6020 extends RequestTask {

    public int count;
    public ArrayList<EmojiItem> items = new ArrayList<EmojiItem>();

    public Packet6020() {
        this.protocolId = 6020;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // count and the list length come from two different ints, so count need not equal
            // items.size().
            count = data.readInt();
            int itemsCount = data.readInt();
            items = new ArrayList<EmojiItem>();
            for (int i = 0; i < itemsCount; i++) {
                EmojiItem item = new EmojiItem();
                item.code = data.readString();
                items.add(item);
            }
        }
    }
}
