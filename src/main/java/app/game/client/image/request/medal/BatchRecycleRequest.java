/*
 * Sends protocol 12045 with two id arrays, each written as its length followed by its longs,
 * around a single uid, then params and item. On errorCode 1 it reads rewardCount entries through
 * RewardItem.read into a fresh rewards list.
 */
package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.treasure.ui.RewardItem;

import java.util.ArrayList;

public class BatchRecycleRequest extends RequestTask {

    public int count;
    public long[] ids;
    public long uid;
    public long[] uids;
    public int params;
    public int item;
    public int rewardCount;
    public ArrayList<RewardItem> rewards = new ArrayList<RewardItem>();

    public BatchRecycleRequest() {
        this.protocolId = 12045;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // count is written exactly as given and separately from the array length that follows; ids
        // and uids must both be non-null because their lengths are read. For example, ids {7, 9}
        // writes 2, 7, 9.
        request.writeInt(count);
        request.writeInt(ids.length);
        for (int i = 0; i < ids.length; i++) {
            request.writeLong(ids[i]);
        }
        request.writeLong(uid);
        request.writeInt(uids.length);
        for (int i = 0; i < uids.length; i++) {
            request.writeLong(uids[i]);
        }
        request.writeInt(params);
        request.writeInt(item);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            rewardCount = data.readInt();
            rewards = new ArrayList<RewardItem>();
            for (int i = 0; i < rewardCount; i++) {
                RewardItem item = RewardItem.read(data);
                rewards.add(item);
            }
        }
    }
}
