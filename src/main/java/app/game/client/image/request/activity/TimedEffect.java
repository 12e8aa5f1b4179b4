/*
 * Sends protocol 22029 with three values taken from the caller, and on errorCode 1 reads a cost
 * header, a remaining time, a list of RewardItem entries and two trailing ints. The fields written
 * and the fields read do not overlap, so the first three fields are inputs and the rest are
 * outputs of the last successful reply.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.treasure.ui.RewardItem;

import java.util.ArrayList;

public class TimedEffect extends RequestTask {

    public int remaining;
    public byte remainCount;
    public int ownedCount;
    public int countMode;
    public int costItemId;
    public String costItemName;
    public int costPerRoll;
    public long remainingTime;
    public ArrayList<RewardItem> rewards = new ArrayList<RewardItem>();
    public int wheelId;
    public int unitPrice;

    public TimedEffect() {
        this.protocolId = 22029;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The body order is an int, a byte, then an int, which must match the server's read order.
        request.writeInt(remaining);
        request.writeByte(remainCount);
        request.writeInt(ownedCount);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            countMode = data.readInt();
            costItemId = data.readInt();
            costItemName = data.readString();
            costPerRoll = data.readInt();
            remainingTime = data.readLong();
            int rewardsCount = data.readInt();
            // A fresh list replaces the old one, so a list obtained earlier keeps the previous
            // rewards.
            rewards = new ArrayList<RewardItem>();
            for (int i = 0; i < rewardsCount; i++) {
                // RewardItem.read consumes exactly one item's bytes from data, so the loop
                // advances through the buffer item by item.
                RewardItem item = RewardItem.read(data);
                rewards.add(item);
            }
            // These two ints come after the whole reward list, so every item must be fully
            // consumed before they can be read correctly.
            wheelId = data.readInt();
            unitPrice = data.readInt();
        }
    }
}
