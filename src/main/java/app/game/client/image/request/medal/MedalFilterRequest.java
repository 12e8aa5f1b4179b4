package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.image.request.item.TreasureItem;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class MedalFilterRequest extends RequestTask {

    public int pageNumber;
    public int targetId;
    public int medalId;
    public int category;
    public int items;
    public ArrayList<Integer> filters = new ArrayList<Integer>();
    public int itemCount;
    public int totalCount;
    public int pageCount;
    public int availableCount;
    public int version;
    public ArrayList<Integer> groups = new ArrayList<Integer>();
    public ArrayList<TreasureItem> medals = new ArrayList<TreasureItem>();

    public MedalFilterRequest() {
        this.protocolId = 12005;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(pageNumber);
        request.writeInt(targetId);
        request.writeInt(medalId);
        request.writeInt(category);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            items = data.readInt();
            int filtersCount = data.readInt();
            filters = new ArrayList<Integer>();
            for (int i = 0; i < filtersCount; i++) {
                filters.add(data.readInt());
            }
            itemCount = data.readInt();
            totalCount = data.readInt();
            pageCount = data.readInt();
            availableCount = data.readInt();
            version = data.readInt();
            int groupsCount = data.readInt();
            groups = new ArrayList<Integer>();
            for (int i = 0; i < groupsCount; i++) {
                groups.add(data.readInt());
            }
            int medalsCount = data.readInt();
            medals = new ArrayList<TreasureItem>();
            for (int i = 0; i < medalsCount; i++) {
                TreasureItem item = new TreasureItem();
                item.id = data.readLong();
                item.count = data.readInt();
                item.iconId = data.readInt();
                item.name = data.readString();
                item.colorLevel = data.readInt();
                item.decomposeReward = data.readString();
                item.category = data.readInt();
                medals.add(item);
            }
        }
    }
}
