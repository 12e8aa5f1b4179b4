/*
 * Sends protocol 22030 with rollCount as one byte. On errorCode 1 it reads, in order: a count and
 * that many RewardItem records, ownedCount, a count and that many ints into resultIds, and finally
 * resultCount. rewards and resultIds are new objects on each successful reply, and resultIds stays
 * null until the first one.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.treasure.ui.RewardItem;

import java.util.ArrayList;

public class Packet22030 extends RequestTask {

    public byte rollCount;
    public ArrayList<RewardItem> rewards = new ArrayList<RewardItem>();
    public int ownedCount;
    public int[] resultIds;
    public int resultCount;

    public Packet22030() {
        this.protocolId = 22030;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeByte(rollCount);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int rewardsCount = data.readInt();
            rewards = new ArrayList<RewardItem>();
            for (int i = 0; i < rewardsCount; i++) {
                RewardItem item = RewardItem.read(data);
                rewards.add(item);
            }
            ownedCount = data.readInt();
            int resultIdsCount = data.readInt();
            resultIds = new int[resultIdsCount];
            for (int i = 0; i < resultIdsCount; i++) {
                resultIds[i] = data.readInt();
            }
            resultCount = data.readInt();
        }
    }
}
