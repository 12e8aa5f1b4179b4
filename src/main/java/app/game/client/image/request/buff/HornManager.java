package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.image.request.item.TreasureItem;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class HornManager extends RequestTask {

    public int mainItems;
    public int defaultItems;
    public int tier4Items;
    public int tier5Items;
    public ArrayList<TreasureItem> items = new ArrayList<TreasureItem>();

    public HornManager() {
        this.protocolId = 8005;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            mainItems = data.readInt();
            defaultItems = data.readInt();
            tier4Items = data.readInt();
            tier5Items = data.readInt();
            int itemsCount = data.readInt();
            items = new ArrayList<TreasureItem>();
            for (int i = 0; i < itemsCount; i++) {
                TreasureItem item = new TreasureItem();
                item.itemId = data.readInt();
                item.count = data.readInt();
                items.add(item);
            }
        }
    }
}
