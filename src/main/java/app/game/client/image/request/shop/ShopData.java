/*
 * Requests the shop's gift packs by sending cachedProducts as one int, and on errorCode 1 rebuilds
 * the pack list from the reply. Each GiftPack record is read field by field and ends with two
 * nested GiftItem lists, whose lengths come from fields read earlier in the same record. After all
 * the packs come a title, a status and a count. readGiftItems is the shared reader for both nested
 * lists.
 */
package app.game.client.image.request.shop;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import game.client.core.common.request.shop.GiftItem;
import game.client.core.common.request.shop.GiftPack;

import java.util.ArrayList;

public class ShopData extends RequestTask {

    public Object cache;
    public int cachedProducts;
    public ArrayList<GiftPack> packs = new ArrayList<GiftPack>();
    public String title;
    public int status;
    public int count;

    public ShopData() {
        this.protocolId = 7;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(cachedProducts);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int packsCount = data.readInt();
            packs = new ArrayList<GiftPack>();
            for (int i = 0; i < packsCount; i++) {
                GiftPack item = new GiftPack();
                item.icon = data.readInt();
                item.cardType = data.readString();
                item.hasCountdown = data.readInt();
                item.expireAt = data.readLong();
                item.title = data.readString();
                item.quantity = data.readInt();
                item.price = data.readInt();
                // favorableCount and stock double as the lengths of the two GiftItem lists at the
                // end of this record, and no separate prefix is sent for them; a pack with
                // favorableCount 2 and stock 3 consumes two GiftItem records, then three.
                item.favorableCount = data.readInt();
                item.stock = data.readInt();
                item.id = data.readInt();
                item.url = data.readString();
                item.subtitle = data.readString();
                // DiamondMarketPage reads favorableCount favorables, GiftRewardAdapter stock items.
                item.favorables = readGiftItems(data, item.favorableCount);
                item.items = readGiftItems(data, item.stock);
                packs.add(item);
            }
            // cache is set to the same list object as packs, not to a copy.
            cache = packs;
            title = data.readString();
            status = data.readInt();
            count = data.readInt();
        }
    }

    private static ArrayList<GiftItem> readGiftItems(PacketBuffer data, int n) {
        // The loop never runs when n is 0 or negative, so the result is then an empty list.
        ArrayList<GiftItem> list = new ArrayList<GiftItem>();
        for (int i = 0; i < n; i++) {
            GiftItem gift = new GiftItem();
            gift.name = data.readString();
            gift.count = data.readInt();
            gift.icon = data.readInt();
            gift.value = data.readInt();
            list.add(gift);
        }
        return list;
    }
}
