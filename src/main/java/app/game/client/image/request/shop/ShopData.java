package app.game.client.image.request.shop;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import game.client.core.common.request.shop.GiftPack;

import java.util.ArrayList;

public class ShopData extends RequestTask {

    public int cache;
    public int cachedProducts;
    public ArrayList<Integer> products = new ArrayList<Integer>();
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
        request.writeInt(cache);
        request.writeInt(cachedProducts);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int productsCount = data.readInt();
            products = new ArrayList<Integer>();
            for (int i = 0; i < productsCount; i++) {
                products.add(data.readInt());
            }
            int packsCount = data.readInt();
            packs = new ArrayList<GiftPack>();
            for (int i = 0; i < packsCount; i++) {
                GiftPack item = new GiftPack();
                item.icon = data.readInt();
                item.cardType = data.readInt();
                item.hasCountdown = data.readInt();
                item.expireAt = data.readLong();
                item.title = data.readString();
                item.quantity = data.readInt();
                item.price = data.readInt();
                item.favorableCount = data.readInt();
                item.stock = data.readInt();
                item.id = data.readInt();
                packs.add(item);
            }
            title = data.readString();
            status = data.readInt();
            count = data.readInt();
        }
    }
}
