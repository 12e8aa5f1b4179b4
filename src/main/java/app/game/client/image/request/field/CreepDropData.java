package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.image.request.item.TreasureItem;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class CreepDropData extends RequestTask {

    public int creepId;
    public int count;
    public ArrayList<TreasureItem> items = new ArrayList<TreasureItem>();

    public CreepDropData() {
        this.protocolId = 15017;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(creepId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            int itemsCount = data.readInt();
            items = new ArrayList<TreasureItem>();
            for (int i = 0; i < itemsCount; i++) {
                TreasureItem item = new TreasureItem();
                item.name = data.readString();
                item.count = data.readInt();
                item.id = data.readInt();
                item.description = data.readInt();
                item.itemType = data.readInt();
                items.add(item);
            }
        }
    }
}
