package app.game.client.image.request.command;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.protocol.packet.ShopItem;

import java.util.ArrayList;

public class ArmyActionMessage extends RequestTask {

    public int targetId;
    public int actionType;
    public byte troopType;
    public int sortMode;
    public int requestType;
    public int requestedPage;
    public int mode;
    public int armyId;
    public int selectedCategory;
    public int currentPage;
    public int totalPages;
    public ArrayList<ShopItem> listsByType = new ArrayList<ShopItem>();
    public int page;
    public ArrayList<Integer> pageInfo = new ArrayList<Integer>();
    public ArrayList<ShopItem> itemsByType = new ArrayList<ShopItem>();
    public ArrayList<ShopItem> items = new ArrayList<ShopItem>();
    public ArrayList<Integer> pageCache = new ArrayList<Integer>();
    public int result;
    public ArrayList<ShopItem> groups = new ArrayList<ShopItem>();
    public int selection;
    public int category;

    public ArmyActionMessage() {
        this.protocolId = 19008;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(targetId);
        request.writeInt(actionType);
        request.writeByte(troopType);
        request.writeInt(sortMode);
        request.writeInt(requestType);
        request.writeInt(requestedPage);
        request.writeInt(mode);
        request.writeInt(armyId);
        request.writeInt(selectedCategory);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            currentPage = data.readInt();
            totalPages = data.readInt();
            int listsByTypeCount = data.readInt();
            listsByType = new ArrayList<ShopItem>();
            for (int i = 0; i < listsByTypeCount; i++) {
                listsByType.add(readShopItem(data));
            }
            page = data.readInt();
            int pageInfoCount = data.readInt();
            pageInfo = new ArrayList<Integer>();
            for (int i = 0; i < pageInfoCount; i++) {
                pageInfo.add(data.readInt());
            }
            int itemsByTypeCount = data.readInt();
            itemsByType = new ArrayList<ShopItem>();
            for (int i = 0; i < itemsByTypeCount; i++) {
                itemsByType.add(readShopItem(data));
            }
            int itemsCount = data.readInt();
            items = new ArrayList<ShopItem>();
            for (int i = 0; i < itemsCount; i++) {
                items.add(readShopItem(data));
            }
            int pageCacheCount = data.readInt();
            pageCache = new ArrayList<Integer>();
            for (int i = 0; i < pageCacheCount; i++) {
                pageCache.add(data.readInt());
            }
            result = data.readInt();
            int groupsCount = data.readInt();
            groups = new ArrayList<ShopItem>();
            for (int i = 0; i < groupsCount; i++) {
                groups.add(readShopItem(data));
            }
            selection = data.readInt();
            category = data.readInt();
        }
    }

    private static ShopItem readShopItem(PacketBuffer data) {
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
        return item;
    }
}
