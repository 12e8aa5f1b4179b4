package app.game.client.net.message.shop;

import app.net.buffer.PacketBuffer;

/**
 * The limited-time offer of reply 7007: the item, its price and the count still on sale.
 */
public class LimitBuyItem {
    public int itemId;
    public int itemSubId;
    public String itemName;
    public String desc;
    public int imageId;
    public int price;
    public int remaining;
    public int extra;
    public long endTime;
    public int state;
    public int version;
    // copied from the shop entry that opened the offer, not sent by the server
    public int iconId;
    public int limit;

    public void readFrom(PacketBuffer data) {
        itemId = data.readInt();
        itemSubId = data.readInt();
        itemName = data.readString();
        desc = data.readString();
        imageId = data.readInt();
        price = data.readInt();
        remaining = data.readInt();
        extra = data.readInt();
        endTime = data.readLong();
        state = data.readInt();
        version = data.readInt();
    }
}
