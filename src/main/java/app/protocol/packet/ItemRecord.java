/*
 * Plain holder for one item record, filled field by field by SyncDataPacket when syncType is 1.
 */
package app.protocol.packet;

public class ItemRecord {
    public byte flag;
    public byte grade;
    public byte kind;
    public byte level;
    public long serial;
    public int slot;
    public long createTime;
    public long expireTime;
    public int amount;
    public String title;
}
