/*
 * Sends a batch of item ids and user ids, and when the reply's errorCode is 1 rebuilds two
 * RewardItem lists from it. createRequest writes count, then the ids length and each id, then uid,
 * then the uids length and each uid. onResponse reads the two lists back to back, each as a count
 * followed by its records.
 */
package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.treasure.ui.RewardItem;

import java.util.ArrayList;

public class ItemBatchRequest extends RequestTask {

    public int count;
    public long[] ids;
    public long uid;
    public long[] uids;
    public ArrayList<RewardItem> items = new ArrayList<RewardItem>();
    public int rewardCount;
    public ArrayList<RewardItem> rewards = new ArrayList<RewardItem>();

    public ItemBatchRequest() {
        this.protocolId = 12006;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // count is written on its own ahead of the ids length prefix, so the two numbers can
        // differ.
        request.writeInt(count);
        // ids and uids have no default value, so both must be set before createRequest or the
        // length read throws NullPointerException; an empty array writes a length of 0 and no ids.
        request.writeInt(ids.length);
        for (int i = 0; i < ids.length; i++) {
            request.writeLong(ids[i]);
        }
        request.writeLong(uid);
        request.writeInt(uids.length);
        for (int i = 0; i < uids.length; i++) {
            request.writeLong(uids[i]);
        }
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int itemsCount = data.readInt();
            // Fresh lists replace the old ones, so a second response does not append to the first;
            // on any other errorCode the previous lists stay.
            items = new ArrayList<RewardItem>();
            for (int i = 0; i < itemsCount; i++) {
                items.add(readRewardItem(data));
            }
            // rewardCount keeps the second list's length as received, e.g. 3 means three
            // RewardItem records follow.
            rewardCount = data.readInt();
            rewards = new ArrayList<RewardItem>();
            for (int i = 0; i < rewardCount; i++) {
                rewards.add(readRewardItem(data));
            }
        }
    }

    private static RewardItem readRewardItem(PacketBuffer data) {
        return RewardItem.read(data);
    }
}
