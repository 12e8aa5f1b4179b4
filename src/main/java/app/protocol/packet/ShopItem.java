/*
 * One shop or list row, built from an ItemEntry or read from a buffer in one of three layouts
 * chosen by type. Layouts 0 and 1 carry item-style fields with a deadline. Layout 2 carries owner,
 * category and extra fields plus the icon pairs. Every buffer layout ends by setting elapsedTime
 * from ServerTimeView's server time.
 */
package app.protocol.packet;

import app.net.buffer.PacketBuffer;
import ui.ServerTimeView;
import app.util.TextHelper;

public class ShopItem {
    public boolean visible;
    public byte recordType;
    public String name;
    public long entryId;
    public int stock;
    public int minLevel;
    public int maxLevel;
    public int level;
    public String description;
    public String icon;
    public byte kindCode;
    public byte subCode;
    public int count;
    public int categoryId;
    public int templateId;
    public boolean selected = false;
    public long deadline;
    public long createdAt;
    public long elapsedTime;
    public String extraText;
    public long extraValue;
    public String tag;
    public long expireAt;
    public byte status;
    public String ownerName;
    /** Layout 2 (intelligence report): the two icon type/name pairs, count/tag and level/icon. */
    public int departureIconType;
    public String departureIconParam;
    public int targetIconType;
    public String targetIconParam;

    public ShopItem() {
    }

    /**
     * Copies an already-parsed ItemEntry under different names: ownerName becomes name, position
     * becomes level, buyPrice becomes expireAt. recordType and elapsedTime stay at their defaults.
     * deadline already has ItemEntry's divide-by-1000-plus-2 rule applied, so it matches layouts 0
     * and 1.
     */
    public ShopItem(ItemEntry entry) {
        this.entryId = entry.uid;
        this.kindCode = entry.category;
        this.subCode = entry.bindType;
        this.name = entry.ownerName;
        this.templateId = entry.templateId;
        this.stock = entry.amount;
        this.level = entry.position;
        this.description = entry.description;
        this.icon = entry.extraInfo;
        this.minLevel = entry.durability;
        this.maxLevel = entry.strength;
        this.expireAt = entry.buyPrice;
        this.deadline = entry.expireTime;
        this.createdAt = entry.createTime;
    }

    /**
     * type is stored as recordType even when it is not 0, 1 or 2. In that case nothing is read
     * from the buffer and only elapsedTime is computed.
     */
    public ShopItem(PacketBuffer buffer, int type) {
        this.recordType = (byte) type;
        if (type == 0) {
            this.entryId = buffer.readLong();
            this.kindCode = buffer.readByte();
            this.subCode = buffer.readByte();
            this.name = buffer.readString();
            this.templateId = buffer.readInt();
            this.stock = buffer.readInt();
            this.level = buffer.readInt();
            this.description = buffer.readString();
            // levels 6 to 8 build the icon name as "m" + id + "_0"
            if (this.level < 6 || this.level >= 9) {
                this.icon = buffer.readString();
            } else {
                // For example, level 7 with a wire string "12" gives icon "m12_0". Level 9 keeps
                // the string as sent.
                this.icon = TextHelper.newBuilder("m").append(buffer.readString()).append("_0").toString();
            }
            this.minLevel = buffer.readInt();
            this.maxLevel = buffer.readInt();
            this.expireAt = buffer.readLong();
            this.deadline = 2 + (buffer.readLong() / 1000);
            this.createdAt = buffer.readLong();
        } else if (type == 1) {
            // Layout 1 matches layout 0 except for a discarded byte after the id and a discarded
            // string before the name. It also reads icon as sent, with no level rule.
            this.entryId = buffer.readLong();
            buffer.readByte();
            this.kindCode = buffer.readByte();
            this.subCode = buffer.readByte();
            buffer.readString();
            this.name = buffer.readString();
            this.templateId = buffer.readInt();
            this.stock = buffer.readInt();
            this.level = buffer.readInt();
            this.description = buffer.readString();
            this.icon = buffer.readString();
            this.minLevel = buffer.readInt();
            this.maxLevel = buffer.readInt();
            this.expireAt = buffer.readLong();
            this.deadline = 2 + (buffer.readLong() / 1000);
            this.createdAt = buffer.readLong();
        } else if (type == 2) {
            // The first twelve values here are laid out like SyncDataPacket's syncType 2 rows.
            // This layout goes on to read count, tag, level and icon.
            this.entryId = buffer.readLong();
            this.status = buffer.readByte();
            this.categoryId = buffer.readInt();
            this.ownerName = buffer.readString();
            this.name = buffer.readString();
            this.templateId = buffer.readInt();
            this.stock = buffer.readInt();
            this.description = buffer.readString();
            this.minLevel = buffer.readInt();
            this.maxLevel = buffer.readInt();
            this.extraValue = buffer.readLong();
            this.extraText = buffer.readString();
            // An int between extraText and count is consumed but not kept.
            buffer.readInt();
            this.count = buffer.readInt();
            this.tag = buffer.readString();
            this.level = buffer.readInt();
            if (this.level < 6 || this.level >= 9) {
                this.icon = buffer.readString();
            } else {
                this.icon = TextHelper.newBuilder("m").append(buffer.readString()).append("_0").toString();
            }
            // The icon pairs are copies taken after the level rule, so targetIconParam already has
            // the "m…_0" form for levels 6 to 8.
            this.departureIconType = this.count;
            this.departureIconParam = this.tag;
            this.targetIconType = this.level;
            this.targetIconParam = this.icon;
        }
        // Layout 2 and unknown types never set expireAt. There elapsedTime is the server time
        // minus zero.
        this.elapsedTime = ServerTimeView.currentServerTime() - this.expireAt;
    }
}
