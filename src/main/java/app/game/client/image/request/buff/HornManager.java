/*
 * Loads the bag for protocol 8005 as five counted lists of TreasureItem. The lists are read in the
 * order mainItems, defaultItems, tier4Items, tier5Items, items, and each is replaced with a fresh
 * list on success. The lookup and removal methods walk all five lists through allLists, which puts
 * items first. So a match in items wins over the same id found in any other list.
 */
package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.image.request.item.TreasureItem;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class HornManager extends RequestTask {

    public ArrayList<TreasureItem> mainItems = new ArrayList<TreasureItem>();
    public ArrayList<TreasureItem> defaultItems = new ArrayList<TreasureItem>();
    public ArrayList<TreasureItem> tier4Items = new ArrayList<TreasureItem>();
    public ArrayList<TreasureItem> tier5Items = new ArrayList<TreasureItem>();
    public ArrayList<TreasureItem> items = new ArrayList<TreasureItem>();

    public HornManager() {
        this.protocolId = 8005;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int mainItemsCount = data.readInt();
            mainItems = new ArrayList<TreasureItem>();
            for (int i = 0; i < mainItemsCount; i++) {
                mainItems.add(readTreasureItem(data));
            }
            int defaultItemsCount = data.readInt();
            defaultItems = new ArrayList<TreasureItem>();
            for (int i = 0; i < defaultItemsCount; i++) {
                defaultItems.add(readTreasureItem(data));
            }
            int tier4ItemsCount = data.readInt();
            tier4Items = new ArrayList<TreasureItem>();
            for (int i = 0; i < tier4ItemsCount; i++) {
                tier4Items.add(readTreasureItem(data));
            }
            int tier5ItemsCount = data.readInt();
            tier5Items = new ArrayList<TreasureItem>();
            for (int i = 0; i < tier5ItemsCount; i++) {
                tier5Items.add(readTreasureItem(data));
            }
            int itemsCount = data.readInt();
            items = new ArrayList<TreasureItem>();
            for (int i = 0; i < itemsCount; i++) {
                items.add(readTreasureItem(data));
            }
        }
    }

    /**
     * Reads one item in a fixed layout of ints, longs, strings and a few single bytes. Every field
     * must be read in order for the next item to start at the right place.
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
        // The star level, color level, quality and locked flag are single bytes, not ints.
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
        // The flag is true only when the byte equals exactly 1. Any other byte, such as 2, gives
        // false.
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

    /**
     * The first item with that id in the bag lists, or null.
     */
    public TreasureItem findItem(long id) {
        // The search follows allLists order: items, then mainItems, defaultItems, tier4Items,
        // tier5Items. If id 5 is in both items and tier4Items, the copy in items is returned.
        ArrayList<TreasureItem>[] lists = allLists();
        for (int l = 0; l < lists.length; l++) {
            for (int i = 0; i < lists[l].size(); i++) {
                if (lists[l].get(i).id == id) {
                    return lists[l].get(i);
                }
            }
        }
        return null;
    }

    /**
     * Another name for findItem with the same search order.
     */
    public TreasureItem findTreasure(long id) {
        return findItem(id);
    }

    /**
     * The first item with that item (template) id, or null.
     */
    public TreasureItem getItem(int itemId) {
        // This compares itemId rather than the long id, so two distinct bag entries with the same
        // itemId give back whichever comes first in allLists order.
        ArrayList<TreasureItem>[] lists = allLists();
        for (int l = 0; l < lists.length; l++) {
            for (int i = 0; i < lists[l].size(); i++) {
                if (lists[l].get(i).itemId == itemId) {
                    return lists[l].get(i);
                }
            }
        }
        return null;
    }

    /**
     * Drops the item from every list that holds it (a used-up item).
     */
    public void removeItem(TreasureItem item) {
        ArrayList<TreasureItem>[] lists = allLists();
        for (int l = 0; l < lists.length; l++) {
            // ArrayList.remove drops the first element equal to the item, so each list loses at
            // most one occurrence. Lists that lack the item are left unchanged.
            lists[l].remove(item);
        }
    }

    /**
     * Another name for removeItem.
     */
    public void removeTreasure(TreasureItem item) {
        removeItem(item);
    }

    /**
     * Java cannot create an array of a generic type directly, so a raw ArrayList array is built
     * and the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<TreasureItem>[] allLists() {
        // A new array is built on each call, so it always refers to the current lists, even after
        // onResponse has replaced them.
        return new ArrayList[] { items, mainItems, defaultItems, tier4Items, tier5Items };
    }
}
