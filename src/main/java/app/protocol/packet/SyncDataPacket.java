/*
 * Syncs one of three lists, chosen by the first byte of each reply. That byte selects members (0),
 * item records (1) or shop rows (2). The request sends channel, subChannel and cursor, which
 * setQuery sets together. The three lists are created once and shared with listsByType, so readers
 * of the map always see the current contents. A reply refills only the list it names, and the
 * other two keep what earlier replies left.
 */
package app.protocol.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncDataPacket extends RequestTask {
    public int activeCount;
    public byte channel;
    public int cursor;
    public int entryCount;
    public List<MemberEntry> memberEntries;
    public List<ItemRecord> itemRecords;
    public Map<Byte, List> listsByType;
    public int listCount;
    public int pageIndex;
    public int pageSize;
    public int recordCount;
    public int revision;
    public List<ShopItem> shopItems;
    public byte subChannel;
    public final Object syncLock;
    public byte syncType;
    public int stageA;
    public int stageB;

    public SyncDataPacket() {
        this.syncLock = new Object();
        this.channel = (byte) 0;
        this.subChannel = (byte) 0;
        this.cursor = 0;
        this.protocolId = 20008;
        // The map stores the same list objects as the fields. Clearing and refilling them in place
        // keeps the map in step. Replacing a field with a new list would leave the map pointing at
        // the old one.
        this.listsByType = new HashMap(3);
        this.memberEntries = new ArrayList();
        this.itemRecords = new ArrayList();
        this.shopItems = new ArrayList();
        this.listsByType.put((byte) 0, this.memberEntries);
        this.listsByType.put((byte) 1, this.itemRecords);
        this.listsByType.put((byte) 2, this.shopItems);
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        // syncLock guards parsing only. createRequest and setQuery do not take it.
        synchronized (this.syncLock) {
            int i;
            if (this.errorCode == 1) {
                this.syncType = buffer.readByte();
                // An unknown syncType reads nothing more and changes no list. syncType itself is
                // still updated.
                switch (this.syncType) {
                    case (byte) 0:
                        this.activeCount = buffer.readInt();
                        this.revision = buffer.readInt();
                        this.entryCount = buffer.readInt();
                        this.memberEntries.clear();
                        // The member rows use the same wire layout as MemberListPacket: a long, a
                        // byte, a skipped string, five strings, an int.
                        for (i = 0; i < this.entryCount; i++) {
                            MemberEntry entry = new MemberEntry();
                            entry.userId = buffer.readLong();
                            entry.rank = buffer.readByte();
                            buffer.readString();
                            entry.name = buffer.readString();
                            entry.guildName = buffer.readString();
                            entry.signature = buffer.readString();
                            entry.avatarUrl = buffer.readString();
                            entry.note = buffer.readString();
                            entry.level = buffer.readInt();
                            this.memberEntries.add(entry);
                        }
                        break;
                    case (byte) 1:
                        this.stageA = buffer.readInt();
                        this.stageB = buffer.readInt();
                        this.recordCount = buffer.readInt();
                        this.itemRecords.clear();
                        for (i = 0; i < this.recordCount; i++) {
                            ItemRecord record = new ItemRecord();
                            // Each record also carries a byte after the serial, two strings and
                            // two ints after grade, and a long before expireTime. These are
                            // consumed but not kept.
                            record.serial = buffer.readLong();
                            buffer.readByte();
                            record.kind = buffer.readByte();
                            record.grade = buffer.readByte();
                            buffer.readString();
                            buffer.readString();
                            buffer.readInt();
                            buffer.readInt();
                            record.level = buffer.readByte();
                            // The title string is present only for level 50 and above. The byte is
                            // signed, so wire values above 127 read as negative and get no title.
                            if (record.level >= (byte) 50) {
                                record.title = buffer.readString();
                            }
                            record.slot = buffer.readInt();
                            record.amount = buffer.readInt();
                            buffer.readLong();
                            // expireTime is stored raw here, without the divide-by-1000-plus-2
                            // rule used by ItemEntry and ShopItem layouts 0 and 1.
                            record.expireTime = buffer.readLong();
                            record.createTime = buffer.readLong();
                            record.flag = buffer.readByte();
                            this.itemRecords.add(record);
                        }
                        break;
                    case (byte) 2:
                        this.pageIndex = buffer.readInt();
                        this.pageSize = buffer.readInt();
                        this.listCount = buffer.readInt();
                        this.shopItems.clear();
                        // These rows match the start of ShopItem layout 2 but stop after extraText
                        // and one skipped int. count, tag, level, icon and elapsedTime stay at
                        // their defaults, and recordType stays 0.
                        for (i = 0; i < this.listCount; i++) {
                            ShopItem shopItem = new ShopItem();
                            shopItem.entryId = buffer.readLong();
                            shopItem.status = buffer.readByte();
                            shopItem.categoryId = buffer.readInt();
                            shopItem.ownerName = buffer.readString();
                            shopItem.name = buffer.readString();
                            shopItem.templateId = buffer.readInt();
                            shopItem.stock = buffer.readInt();
                            shopItem.description = buffer.readString();
                            shopItem.minLevel = buffer.readInt();
                            shopItem.maxLevel = buffer.readInt();
                            shopItem.extraValue = buffer.readLong();
                            shopItem.extraText = buffer.readString();
                            buffer.readInt();
                            this.shopItems.add(shopItem);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The fields are read without syncLock, so a setQuery running at the same time can mix old and
     * new values.
     */
    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeByte(this.channel);
        buffer.writeByte(this.subChannel);
        buffer.writeInt(this.cursor);
        return buffer;
    }

    public void setQuery(byte channel, byte subChannel, int cursor) {
        this.channel = channel;
        this.subChannel = subChannel;
        this.cursor = cursor;
    }
}
