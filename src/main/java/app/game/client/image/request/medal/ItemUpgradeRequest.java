/*
 * Sends an item instance, a level byte, an item id and an item type, and on errorCode 1 fills a
 * new BaptizeInfo from seven fields of the reply, read in a fixed order.
 */
package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.image.request.medal.BaptizeInfo;
import app.net.buffer.PacketBuffer;

public class ItemUpgradeRequest extends RequestTask {

    public long instanceId;
    public byte level;
    public long itemId;
    public int itemType;
    public BaptizeInfo info;

    public ItemUpgradeRequest() {
        this.protocolId = 12010;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(instanceId);
        request.writeByte(level);
        request.writeLong(itemId);
        request.writeInt(itemType);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // info stays null until a reply with errorCode 1 arrives, and a failed reply leaves
            // whatever info held before.
            info = new BaptizeInfo();
            info.name = data.readString();
            info.levelName = data.readString();
            // colorLevel is a single byte read between two strings, so every later field depends
            // on this exact read order.
            info.colorLevel = data.readByte();
            info.propertyText = data.readString();
            info.description = data.readString();
            info.count = data.readInt();
            info.holderType = data.readInt();
        }
    }
}
