/*
 * Sends protocol 22008 with rewardIndex as one int and, on errorCode 1, reads a count followed by
 * that many records through RewardItem.read. rewards is replaced with a new list on each
 * successful reply, so it never mixes the results of two replies.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.treasure.ui.RewardItem;

import java.util.ArrayList;

public class Packet22008 extends RequestTask {

    public int rewardIndex;
    public ArrayList<RewardItem> rewards = new ArrayList<RewardItem>();

    public Packet22008() {
        this.protocolId = 22008;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(rewardIndex);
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
        }
    }
}
