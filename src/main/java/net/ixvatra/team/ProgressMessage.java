package net.ixvatra.team;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class ProgressMessage extends RequestTask {

    public int bonusType;
    public int bonusAmount;
    public int bonusId;
    /** What the limit-buy page sets: the shop, its version and the count, sent in that order. */
    public int shopId;
    public int shopVersion;
    public int buyCount;

    public ProgressMessage() {
        protocolId = 7008;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // Two ints follow a success code. They are read and dropped.
        if (errorCode == 1) {
            data.readInt();
            data.readInt();
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer data = new PacketBuffer();

        // Writes shop, version and count in this order.
        data.writeInt(this.shopId);
        data.writeInt(this.shopVersion);
        data.writeInt(this.buyCount);
        return data;
    }
}
