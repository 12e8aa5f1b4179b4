/*
 * Reads a count and a list of union invite entries; each entry is a head id, name, rank, inviter
 * name and id.
 */
package app.game.client.image.request.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.net.legacy.UnionInviteItem;

import java.util.ArrayList;

public class Packet5003 extends RequestTask {

    public int count;
    public ArrayList<UnionInviteItem> items = new ArrayList<UnionInviteItem>();

    public Packet5003() {
        this.protocolId = 5003;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // count is a separate value from the list length, which comes from the next int, so
            // the two can differ.
            count = data.readInt();
            int itemsCount = data.readInt();
            // The list is replaced, so entries from an earlier reply are dropped.
            items = new ArrayList<UnionInviteItem>();
            for (int i = 0; i < itemsCount; i++) {
                UnionInviteItem item = new UnionInviteItem();
                item.headId = data.readInt();
                item.name = data.readString();
                item.rank = data.readInt();
                item.inviterName = data.readString();
                item.id = data.readInt();
                items.add(item);
            }
        }
    }
}
