/*
 * Request 19008 sends eleven fields: ten ints plus the byte troopType. On errorCode 1 the reply
 * fills a paged set of shop item collections. It carries currentPage and totalPages, four maps
 * from an int key to a list of items, a plain int list, a plain item list, a result int and a
 * closing category int. Every item in every collection is parsed by readShopItem, so a change to
 * the item layout only has to be made there.
 */
package app.game.client.image.request.command;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.protocol.packet.ShopItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ArmyActionMessage extends RequestTask {

    public int targetId;
    public int actionType;
    public byte troopType;
    public int sortMode;
    public int requestType;
    public int requestedPage;
    public int mode;
    public int page;
    public int selection;
    public int armyId;
    public int selectedCategory;
    public int currentPage;
    public int totalPages;
    public HashMap<Integer, ArrayList<ShopItem>> listsByType = new HashMap<Integer, ArrayList<ShopItem>>();
    public ArrayList<Integer> pageInfo = new ArrayList<Integer>();
    public HashMap<Integer, ArrayList<ShopItem>> itemsByType = new HashMap<Integer, ArrayList<ShopItem>>();
    public ArrayList<ShopItem> items = new ArrayList<ShopItem>();
    public HashMap<Integer, ArrayList<ShopItem>> pageCache = new HashMap<Integer, ArrayList<ShopItem>>();
    public int result;
    public HashMap<Integer, ArrayList<ShopItem>> groups = new HashMap<Integer, ArrayList<ShopItem>>();
    public int category;

    public ArmyActionMessage() {
        this.protocolId = 19008;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(targetId);
        request.writeInt(actionType);
        // troopType is the only field written with writeByte; every other request field goes
        // through writeInt.
        request.writeByte(troopType);
        request.writeInt(sortMode);
        request.writeInt(requestType);
        request.writeInt(requestedPage);
        request.writeInt(mode);
        request.writeInt(page);
        request.writeInt(selection);
        request.writeInt(armyId);
        request.writeInt(selectedCategory);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // The reply order is currentPage, totalPages, listsByType, pageInfo, itemsByType,
            // items, pageCache, result, groups, category. Each read depends on all those before it
            // being consumed.
            currentPage = data.readInt();
            totalPages = data.readInt();
            int listsByTypeCount = data.readInt();
            // Each map arrives as an entry count, then for each entry an int key, an int list
            // length and that many items. Every collection is replaced, not merged, so a count of
            // 0 leaves it empty.
            listsByType = new HashMap<Integer, ArrayList<ShopItem>>();
            for (int i = 0; i < listsByTypeCount; i++) {
                int key = data.readInt();
                int valueCount = data.readInt();
                ArrayList<ShopItem> value = new ArrayList<ShopItem>();
                for (int j = 0; j < valueCount; j++) {
                    value.add(readShopItem(data));
                }
                // A key that repeats within one reply keeps only its last list, because
                // HashMap.put replaces the earlier value.
                listsByType.put(key, value);
            }
            int pageInfoCount = data.readInt();
            // pageInfo holds bare ints, one per counted entry, with no key.
            pageInfo = new ArrayList<Integer>();
            for (int i = 0; i < pageInfoCount; i++) {
                pageInfo.add(data.readInt());
            }
            int itemsByTypeCount = data.readInt();
            itemsByType = new HashMap<Integer, ArrayList<ShopItem>>();
            for (int i = 0; i < itemsByTypeCount; i++) {
                int key = data.readInt();
                int valueCount = data.readInt();
                ArrayList<ShopItem> value = new ArrayList<ShopItem>();
                for (int j = 0; j < valueCount; j++) {
                    value.add(readShopItem(data));
                }
                itemsByType.put(key, value);
            }
            int itemsCount = data.readInt();
            items = new ArrayList<ShopItem>();
            for (int i = 0; i < itemsCount; i++) {
                items.add(readShopItem(data));
            }
            int pageCacheCount = data.readInt();
            pageCache = new HashMap<Integer, ArrayList<ShopItem>>();
            for (int i = 0; i < pageCacheCount; i++) {
                int key = data.readInt();
                int valueCount = data.readInt();
                ArrayList<ShopItem> value = new ArrayList<ShopItem>();
                for (int j = 0; j < valueCount; j++) {
                    value.add(readShopItem(data));
                }
                pageCache.put(key, value);
            }
            // result sits between pageCache and groups in the reply, so it has to be read at
            // exactly this point.
            result = data.readInt();
            int groupsCount = data.readInt();
            groups = new HashMap<Integer, ArrayList<ShopItem>>();
            for (int i = 0; i < groupsCount; i++) {
                int key = data.readInt();
                int valueCount = data.readInt();
                ArrayList<ShopItem> value = new ArrayList<ShopItem>();
                for (int j = 0; j < valueCount; j++) {
                    value.add(readShopItem(data));
                }
                groups.put(key, value);
            }
            category = data.readInt();
        }
    }

    private static ShopItem readShopItem(PacketBuffer data) {
        // Each item is read as 29 fields in a fixed order. The byte flags visible and selected are
        // true only when the byte is exactly 1.
        ShopItem item = new ShopItem();
        item.visible = data.readByte() == 1;
        item.recordType = data.readByte();
        item.name = data.readString();
        item.entryId = data.readLong();
        item.stock = data.readInt();
        item.minLevel = data.readInt();
        item.maxLevel = data.readInt();
        item.level = data.readInt();
        item.description = data.readString();
        item.icon = data.readString();
        item.kindCode = data.readByte();
        item.subCode = data.readByte();
        item.count = data.readInt();
        item.categoryId = data.readInt();
        item.templateId = data.readInt();
        item.selected = data.readByte() == 1;
        item.deadline = data.readLong();
        item.createdAt = data.readLong();
        item.elapsedTime = data.readLong();
        item.extraText = data.readString();
        item.extraValue = data.readLong();
        item.tag = data.readString();
        item.expireAt = data.readLong();
        item.status = data.readByte();
        item.ownerName = data.readString();
        // The last four fields come in pairs of an int type and a string parameter, first for
        // departure and then for target.
        item.departureIconType = data.readInt();
        item.departureIconParam = data.readString();
        item.targetIconType = data.readInt();
        item.targetIconParam = data.readString();
        return item;
    }
}
