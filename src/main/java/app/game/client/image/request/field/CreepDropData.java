/*
 * Sends a creepId under protocol 15017. When errorCode is 1, it reads a count and then a
 * length-prefixed list of TreasureItem records, each built from 47 fields of ints, longs, bytes
 * and strings in one fixed sequence.
 */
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
            // count is stored on its own and is not the loop bound; the list length comes from the
            // next int, so the two values can differ.
            count = data.readInt();
            int itemsCount = data.readInt();
            // Replaced rather than cleared, so a reference to the previous list held elsewhere
            // keeps its old items.
            items = new ArrayList<TreasureItem>();
            for (int i = 0; i < itemsCount; i++) {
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
                // starLevel and colorLevel are single bytes, as are quality and locked further
                // down; each read consumes exactly one byte, and widening one to an int would
                // shift every field after it.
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
                // Only a byte of exactly 1 gives true; any other value, 0 included, gives false.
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
                // timestamp is the second long in a record, after id. The record then closes with
                // four ints, and the next record starts right after remaining.
                item.timestamp = data.readLong();
                item.iconRes = data.readInt();
                item.progress = data.readInt();
                item.targetId = data.readInt();
                item.remaining = data.readInt();
                items.add(item);
            }
        }
    }
}
