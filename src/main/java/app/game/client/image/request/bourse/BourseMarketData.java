/*
 * Reads protocol 16001's market listing: a trade limit, a trade count and that many trades of
 * eleven fields each. It parses only when errorCode is 1, and it swaps in a fresh trades list each
 * time.
 */
package app.game.client.image.request.bourse;

import app.game.client.service.request.bourse.BourseTradeItem;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class BourseMarketData extends RequestTask {

    public int tradeLimit;
    public ArrayList<BourseTradeItem> trades = new ArrayList<BourseTradeItem>();
    public int tradeCount;

    public BourseMarketData() {
        this.protocolId = 16001;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            tradeLimit = data.readInt();
            // The count is kept in tradeCount and also bounds the loop, so after a successful
            // parse it equals trades.size().
            tradeCount = data.readInt();
            trades = new ArrayList<BourseTradeItem>();
            for (int i = 0; i < tradeCount; i++) {
                BourseTradeItem item = new BourseTradeItem();
                // The trade id arrives as an int here, although the cancel and trade requests send
                // a long trade id.
                item.tradeId = data.readInt();
                item.id = data.readInt();
                item.typeIndex = data.readInt();
                item.count = data.readInt();
                // The unit price is sent as a string, while the total price that follows is an
                // int.
                item.unitPrice = data.readString();
                item.totalPrice = data.readInt();
                item.sellerName = data.readString();
                item.senderHeadId = data.readInt();
                item.unionName = data.readString();
                item.state = data.readInt();
                // The time field is the only long in each trade record and closes it.
                item.time = data.readLong();
                trades.add(item);
            }
        }
    }
}
