/*
 * Plain holder for one member row, filled by MemberListPacket and by SyncDataPacket's syncType 0
 * branch.
 */
package app.protocol.packet;

public class MemberEntry {
    public String avatarUrl;
    public String guildName;
    public int level;
    public String name;
    public String note;
    public byte rank;
    public String signature;
    public long userId;
}
