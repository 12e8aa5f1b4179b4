package app.game.client.image.request.bourse;

import app.game.client.service.request.bourse.BourseTradeItem;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class Packet16006 extends RequestTask {

    public int speedUp;
    public int currentPage;
    public int totalPages;
    public int lock;
    public ArrayList<BourseTradeItem> tradeItems = new ArrayList<BourseTradeItem>();
    public int count;

    public Packet16006() {
        this.protocolId = 16006;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            speedUp = data.readInt();
            currentPage = data.readInt();
            totalPages = data.readInt();
            lock = data.readInt();
            int tradeItemsCount = data.readInt();
            tradeItems = new ArrayList<BourseTradeItem>();
            for (int i = 0; i < tradeItemsCount; i++) {
                BourseTradeItem item = new BourseTradeItem();
                item.typeIndex = data.readInt();
                item.count = data.readInt();
                item.unitPrice = data.readString();
                item.totalPrice = data.readInt();
                item.senderHeadId = data.readInt();
                item.sellerName = data.readInt();
                item.time = data.readLong();
                item.unionName = data.readString();
                item.id = data.readInt();
                tradeItems.add(item);
            }
            count = data.readInt();
        }
    }
}
