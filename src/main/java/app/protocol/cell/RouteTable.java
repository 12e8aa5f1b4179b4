/*
 * Protocol 21011 request that sends a table id. The reply is the table id again, a version, two
 * counts and then entryCount route entries. Each entry is an index, a dropped string and three
 * groups in order, each group a count byte followed by that many reward items (id, title, text,
 * amount, quantity). The body is read whatever errorCode holds.
 */
package app.protocol.cell;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import app.treasure.ui.RewardItem;

import java.util.ArrayList;

public class RouteTable extends RequestTask {
    public int version;
    public int routeCount;
    public int entryCount;
    public ArrayList<RouteEntry> routes;

    // Request parameters
    public long tableId;

    public RouteTable() {
        this.protocolId = 21011;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        // The reply overwrites tableId, so a later createRequest sends the id the server returned.
        this.tableId = buffer.readLong();
        this.version = buffer.readInt();
        this.routeCount = buffer.readInt();
        this.entryCount = buffer.readInt();
        // An existing list is cleared and reused rather than appended to, so a caller holding
        // routes sees it emptied and refilled.
        if (this.routes != null) {
            this.routes.clear();
        } else {
            this.routes = new ArrayList();
        }

        // Only entryCount drives this loop; routeCount is stored but not used to read anything.
        for(int i = 0; i < this.entryCount; ++i) {
            RouteEntry entry = new RouteEntry();
            entry.index = buffer.readInt();
            // The string after the index is read only to move past it.
            buffer.readString();
            entry.countA = buffer.readByte();
            entry.primary = new ArrayList();

            int j;
            RewardItem item;
            // countA is a signed byte, so a wire value above 127 reads as negative and gives an
            // empty list; for example, 200 becomes -56.
            for(j = 0; j < entry.countA; ++j) {
                item = new RewardItem();
                item.id = buffer.readInt();
                item.title = buffer.readString();
                item.text = buffer.readString();
                item.amount = buffer.readInt();
                item.quantity = buffer.readInt();
                entry.primary.add(item);
            }

            // Each count byte follows the previous group's items, so the three groups must be read
            // in this order.
            entry.countB = buffer.readByte();
            entry.secondary = new ArrayList();

            for(j = 0; j < entry.countB; ++j) {
                item = new RewardItem();
                item.id = buffer.readInt();
                item.title = buffer.readString();
                item.text = buffer.readString();
                item.amount = buffer.readInt();
                item.quantity = buffer.readInt();
                entry.secondary.add(item);
            }

            // Same item layout as the first two groups; the same signed-byte rule applies to
            // countC.
            entry.countC = buffer.readByte();
            entry.tertiary = new ArrayList();

            for(j = 0; j < entry.countC; ++j) {
                item = new RewardItem();
                item.id = buffer.readInt();
                item.title = buffer.readString();
                item.text = buffer.readString();
                item.amount = buffer.readInt();
                item.quantity = buffer.readInt();
                entry.tertiary.add(item);
            }

            this.routes.add(entry);
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer pb = new PacketBuffer();
        pb.writeLong(this.tableId);
        return pb;
    }
}
