/*
 * Requests one player's friend list and fills friends when the response's inherited errorCode is
 * 1. createRequest sends only playerId. onResponse empties the list first, so it never holds two
 * responses at once. It reads count FriendEntry records one after another from the same buffer,
 * each starting where the previous one ended.
 */
package app.protocol.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class FriendListPacket extends RequestTask {
    public int count;
    public ArrayList<FriendEntry> friends;
    public long playerId;

    public FriendListPacket() {
        this.friends = new ArrayList();
        this.protocolId = 20014;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if (this.errorCode == 1) {
            this.friends.clear();
            // count keeps the number sent by the server, so friends.size() can be smaller than
            // count.
            this.count = buffer.readInt();
            for (int i = 0; i < this.count; i++) {
                FriendEntry entry = new FriendEntry(buffer);
                // Every entry is parsed even if it is then dropped, because skipping the read
                // would misalign the following records. Only entries with levelValue above zero
                // are kept.
                if (entry.levelValue > 0) {
                    this.friends.add(entry);
                }
            }
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeLong(this.playerId);
        return buffer;
    }
}
