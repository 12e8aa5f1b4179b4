package app.game.client.image.request.bourse;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class BourseMarketData extends RequestTask {

    public int tradeLimit;
    public int trades;
    public int tradeCount;

    public BourseMarketData() {
        this.protocolId = 16001;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            tradeLimit = data.readInt();
            trades = data.readInt();
            tradeCount = data.readInt();
        }
    }
}
