/*
 * Parses one inventory item from a PacketBuffer in a fixed wire order of sixteen reads. Each read
 * consumes bytes, so the statement order is the wire format. Reordering statements or inserting a
 * read shifts every later field.
 */
package app.protocol.packet;

import app.net.buffer.PacketBuffer;

public class ItemEntry {
    public boolean bound;
    public byte bindType;
    public long buyPrice;
    public byte category;
    public long createTime;
    public int durability;
    public long expireTime;
    public String extraInfo;
    public String description;
    public String templateName;
    public String ownerName;
    public int strength;
    public int position;
    public int templateId;
    public int amount;
    public byte quality;
    public long uid;
    public boolean locked;

    public ItemEntry(PacketBuffer buffer) {
        this.uid = buffer.readLong();
        this.quality = buffer.readByte();
        this.category = buffer.readByte();
        this.bindType = buffer.readByte();
        this.templateName = buffer.readString();
        this.ownerName = buffer.readString();
        this.templateId = buffer.readInt();
        this.amount = buffer.readInt();
        this.position = buffer.readInt();
        this.description = buffer.readString();
        this.durability = buffer.readInt();
        this.strength = buffer.readInt();
        this.extraInfo = buffer.readString();
        this.buyPrice = buffer.readLong();
        // The raw long is integer-divided by 1000 and then 2 is added. A wire value of 5000 gives
        // 7, and 5999 also gives 7. ShopItem's buffer layouts 0 and 1 apply the same rule to
        // deadline.
        this.expireTime = 2 + (buffer.readLong() / 1000);
        this.createTime = buffer.readLong();
    }
}
