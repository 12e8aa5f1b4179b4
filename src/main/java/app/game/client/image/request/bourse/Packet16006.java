/*
 * Pages through the market with protocol 16006. The caller sets the query fields, usually through
 * query, and createRequest writes them in order. A successful reply fills the paging numbers, a
 * fresh tradeItems list and a trailing count. The trade records have the same eleven-field layout
 * as the 16001 listing. Fields from an earlier reply stay as they were when errorCode is not 1.
 */
package app.game.client.image.request.bourse;

import app.game.client.service.request.bourse.BourseTradeItem;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class Packet16006 extends RequestTask {

    public int speedUp;
    public int currentPage;
    public int totalPages;
    public final Object lock = new Object();
    public byte type;
    public int filter;
    public int sort;
    public int page;
    /**
     * Starts as an empty string, so a request built without calling query writes an empty name.
     */
    public String name = "";
    public ArrayList<BourseTradeItem> tradeItems = new ArrayList<BourseTradeItem>();
    public int count;

    public Packet16006() {
        this.protocolId = 16006;
    }

    /**
     * Sets the market query: resource type (-1 all), filter, sort order, page and a name to
     * look for ("" none).
     */
    public void query(byte type, int filter, int sort, int page, String name) {
        // Only stores the values. Nothing is sent until the request is built, so query must be
        // called before createRequest to take effect.
        this.type = type;
        this.filter = filter;
        this.sort = sort;
        this.page = page;
        this.name = name;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The type goes out as one byte, then filter, sort and page as ints, then the name string.
        request.writeByte(type);
        request.writeInt(filter);
        request.writeInt(sort);
        request.writeInt(page);
        request.writeString(name);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // Three ints come before the trade list: speedUp, then the current page and the total
            // pages.
            speedUp = data.readInt();
            currentPage = data.readInt();
            totalPages = data.readInt();
            // The list's own count is local. The separate count field is read only after all the
            // trades.
            int tradeItemsCount = data.readInt();
            tradeItems = new ArrayList<BourseTradeItem>();
            for (int i = 0; i < tradeItemsCount; i++) {
                BourseTradeItem item = new BourseTradeItem();
                item.tradeId = data.readInt();
                item.id = data.readInt();
                item.typeIndex = data.readInt();
                item.count = data.readInt();
                item.unitPrice = data.readString();
                item.totalPrice = data.readInt();
                item.sellerName = data.readString();
                item.senderHeadId = data.readInt();
                item.unionName = data.readString();
                item.state = data.readInt();
                item.time = data.readLong();
                tradeItems.add(item);
            }
            // A trailing int read after the list. It is not the number of items in tradeItems.
            count = data.readInt();
        }
    }
}
