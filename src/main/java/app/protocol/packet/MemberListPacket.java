/*
 * Requests a member list for a group and parses the reply into members. createRequest writes mode,
 * subMode and groupId. onResponse reads three header ints and then memberCount member records.
 * Each record is a long, a byte, a skipped string, five strings and an int.
 */
package app.protocol.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class MemberListPacket extends RequestTask {
    public byte mode;
    public byte subMode;
    public int groupId;
    public int serverTotal;
    public int pageNo;
    public int memberCount;
    public List<MemberEntry> members;
    /**
     * The two locks are separate objects. Building a request and parsing a response do not block
     * each other, only another call of the same kind.
     */
    public final Object sendLock = new Object();
    public final Object receiveLock = new Object();

    public MemberListPacket() {
        this.protocolId = 20010;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        synchronized (this.receiveLock) {
            if (this.errorCode == 1) {
                this.serverTotal = buffer.readInt();
                this.pageNo = buffer.readInt();
                this.memberCount = buffer.readInt();
                // A new list replaces members on each response with errorCode 1. Any other code
                // leaves the previous list in place.
                this.members = new ArrayList();
                for (int i = 0; i < this.memberCount; i++) {
                    MemberEntry entry = new MemberEntry();
                    entry.userId = buffer.readLong();
                    entry.rank = buffer.readByte();
                    // This string sits between rank and name on the wire. It is consumed but not
                    // stored.
                    buffer.readString();
                    entry.name = buffer.readString();
                    entry.guildName = buffer.readString();
                    entry.signature = buffer.readString();
                    entry.avatarUrl = buffer.readString();
                    entry.note = buffer.readString();
                    entry.level = buffer.readInt();
                    this.members.add(entry);
                }
            }
        }
    }

    @Override
    public PacketBuffer createRequest() {
        synchronized (this.sendLock) {
            PacketBuffer buffer = new PacketBuffer();
            buffer.writeByte(this.mode);
            buffer.writeByte(this.subMode);
            buffer.writeInt(this.groupId);
            return buffer;
        }
    }
}
