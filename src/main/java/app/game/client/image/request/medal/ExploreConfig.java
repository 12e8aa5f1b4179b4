package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.image.request.item.TreasureItem;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.HashMap;

public class ExploreConfig extends RequestTask {

    public int exploreType;
    public String keyword;
    public int targetId;
    public int mode;
    public int items;
    public ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    public Object page;
    public int listSize;
    public int totalCount;
    public int loadedPage;
    public HashMap<Integer, ArrayList<TreasureItem>> pages = new HashMap<Integer, ArrayList<TreasureItem>>();
    public int pageCount;

    public ExploreConfig() {
        this.protocolId = 12001;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(exploreType);
        request.writeString(keyword);
        request.writeInt(targetId);
        request.writeInt(mode);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            items = data.readInt();
            int selectedIdsCount = data.readInt();
            selectedIds = new ArrayList<Integer>();
            for (int i = 0; i < selectedIdsCount; i++) {
                selectedIds.add(data.readInt());
            }
            listSize = data.readInt();
            totalCount = data.readInt();
            loadedPage = data.readInt();
            int pagesCount = data.readInt();
            pages = new HashMap<Integer, ArrayList<TreasureItem>>();
            for (int i = 0; i < pagesCount; i++) {
                int key = data.readInt();
                int valueCount = data.readInt();
                ArrayList<TreasureItem> value = new ArrayList<TreasureItem>();
                for (int j = 0; j < valueCount; j++) {
                    TreasureItem item = new TreasureItem();
                    item.iconType = data.readInt();
                    item.showDetail = data.readByte() == 1;
                    item.recycleCount = data.readInt();
                    item.recycleName = data.readInt();
                    item.id = data.readInt();
                    item.name = data.readString();
                    item.starLevel = data.readInt();
                    item.count = data.readInt();
                    item.lockState = data.readInt();
                    item.iconId = data.readInt();
                    value.add(item);
                }
                pages.put(key, value);
            }
            pageCount = data.readInt();
        }
    }
}
