/*
 * Holds one friend record read from a PacketBuffer. The constructor reads six values in wire
 * order: id, unread count, nickname, note, level value, rank. That order differs from the order
 * the fields are declared in.
 */
package app.protocol.packet;

import app.net.buffer.PacketBuffer;

public class FriendEntry {
    public int friendId;
    public int levelValue;
    public String nickname;
    public String note;
    public int rank;
    public int unreadCount;

    public FriendEntry(PacketBuffer buffer) {
        this.friendId = buffer.readInt();
        this.unreadCount = buffer.readInt();
        this.nickname = buffer.readString();
        this.note = buffer.readString();
        this.levelValue = buffer.readInt();
        this.rank = buffer.readInt();
    }
}
