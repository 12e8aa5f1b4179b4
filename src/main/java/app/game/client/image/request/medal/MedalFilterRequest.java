/*
 * Builds a paged, filtered medal query from its stored fields and parses the reply into an item
 * list, paging counters, a map of per-page groups and a medal list. createRequest writes ten
 * scalar fields, then the filters list, in a fixed order. onResponse acts only when errorCode is
 * 1: it replaces every collection with a new one and reads each item through readTreasureItem.
 * setPage and setFilter change the fields before a request is built; applyOption and sendAction
 * only forward to setFilter.
 */
package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.image.request.item.TreasureItem;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.HashMap;

public class MedalFilterRequest extends RequestTask {

    public int pageNumber;
    public int targetId;
    public int medalId;
    public int category;
    public byte option;
    public int mode;
    public int pageIndex;
    /**
     * keyword starts non-null, so createRequest can write it even when no caller has set it.
     */
    public String keyword = "";
    public int typeFilter;
    public int effectFilter;
    public ArrayList<TreasureItem> items = new ArrayList<TreasureItem>();
    public ArrayList<Integer> filters = new ArrayList<Integer>();
    public int itemCount;
    public int totalCount;
    public int pageCount;
    public int availableCount;
    public int version;
    public HashMap<Integer, ArrayList<TreasureItem>> groups = new HashMap<Integer, ArrayList<TreasureItem>>();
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
        request.writeByte(option);
        request.writeInt(mode);
        request.writeInt(pageIndex);
        request.writeString(keyword);
        request.writeInt(typeFilter);
        request.writeInt(effectFilter);
        // The filters list is sent as its size followed by each entry, e.g. [4, 7] writes 2, 4, 7;
        // an empty list writes just 0.
        request.writeInt(filters.size());
        for (int i = 0; i < filters.size(); i++) {
            request.writeInt(filters.get(i));
        }
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int itemsCount = data.readInt();
            // Each collection is recreated rather than cleared, so a list taken from a previous
            // response keeps its old contents.
            items = new ArrayList<TreasureItem>();
            for (int i = 0; i < itemsCount; i++) {
                items.add(readTreasureItem(data));
            }
            // itemCount is a separate read from the items list's own length prefix, so the two
            // values can differ.
            itemCount = data.readInt();
            totalCount = data.readInt();
            pageCount = data.readInt();
            availableCount = data.readInt();
            version = data.readInt();
            // one group of medals per page
            int groupsCount = data.readInt();
            groups = new HashMap<Integer, ArrayList<TreasureItem>>();
            for (int i = 0; i < groupsCount; i++) {
                // Each group is keyed by a page number read from the reply; if the same page
                // arrives twice, put keeps only the later group.
                int page = data.readInt();
                int groupSize = data.readInt();
                ArrayList<TreasureItem> group = new ArrayList<TreasureItem>();
                for (int j = 0; j < groupSize; j++) {
                    group.add(readTreasureItem(data));
                }
                groups.put(page, group);
            }
            int medalsCount = data.readInt();
            medals = new ArrayList<TreasureItem>();
            for (int i = 0; i < medalsCount; i++) {
                medals.add(readTreasureItem(data));
            }
        }
    }

    /**
     * setPage changes only pageNumber, so option and the other filters keep their values from
     * earlier calls.
     */
    public void setPage(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Asks for a page with a sort or filter option (the bag's option buttons).
     */
    public void setFilter(int pageNumber, byte option) {
        this.pageNumber = pageNumber;
        this.option = option;
    }

    /**
     * applyOption and sendAction both only call setFilter, so neither sends anything on its own;
     * the request is built later from the stored fields.
     */
    public void applyOption(int pageNumber, byte option) {
        setFilter(pageNumber, option);
    }

    public void sendAction(int pageNumber, byte option) {
        setFilter(pageNumber, option);
    }

    /**
     * readTreasureItem consumes one fixed-layout record of ints, longs, bytes and strings, so
     * adding or reordering a read shifts every later field and every following record. showDetail
     * is true only when its byte equals 1, so any other value, such as 2, reads as false.
     */
    private static TreasureItem readTreasureItem(PacketBuffer data) {
        TreasureItem item = new TreasureItem();
        item.count = data.readInt();
        item.name = data.readString();
        item.duration = data.readInt();
        item.iconId = data.readInt();
        item.id = data.readLong();
        item.kind = data.readInt();
        item.detail = data.readString();
        item.amount = data.readInt();
        item.level = data.readInt();
        item.itemId = data.readInt();
        item.type = data.readInt();
        item.starLevel = data.readByte();
        item.colorLevel = data.readByte();
        item.category = data.readInt();
        item.uniqueId = data.readInt();
        item.equipped = data.readInt();
        item.recyclePrice = data.readInt();
        item.recycleRate = data.readInt();
        item.useType = data.readInt();
        item.description = data.readString();
        item.lockState = data.readInt();
        item.suitDesc = data.readString();
        item.decomposeReward = data.readString();
        item.quality = data.readByte();
        item.locked = data.readByte();
        item.quantity = data.readInt();
        item.recycleCount = data.readInt();
        item.recycleName = data.readString();
        item.iconType = data.readInt();
        item.showDetail = data.readByte() == 1;
        item.useId = data.readInt();
        item.templateId = data.readInt();
        item.storeType = data.readInt();
        item.rewardName = data.readString();
        item.uid = data.readInt();
        item.linkedId = data.readInt();
        item.instanceId = data.readInt();
        item.medalId = data.readInt();
        item.treasureId = data.readInt();
        item.index = data.readInt();
        item.filterId = data.readInt();
        item.itemType = data.readInt();
        item.timestamp = data.readLong();
        item.iconRes = data.readInt();
        item.progress = data.readInt();
        item.targetId = data.readInt();
        item.remaining = data.readInt();
        return item;
    }
}
