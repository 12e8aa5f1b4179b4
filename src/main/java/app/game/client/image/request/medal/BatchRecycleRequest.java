package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.treasure.ui.RewardItem;

import java.util.ArrayList;

public class BatchRecycleRequest extends RequestTask {

    public int count;
    public long uid;
    public int params;
    public int item;
    public int rewardCount;
    public ArrayList<RewardItem> rewards = new ArrayList<RewardItem>();
    public long[] ids;
    public long[] uids;

    public BatchRecycleRequest() {
        this.protocolId = 12045;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(count);
        request.writeLong(uid);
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
                RewardItem item = new RewardItem();
                item.displayType = data.readInt();
                item.checked = data.readByte() == 1;
                item.iconType = data.readInt();
                item.showDetail = data.readByte() == 1;
                item.recycleCount = data.readInt();
                item.recycleName = data.readInt();
                item.id = data.readInt();
                rewards.add(item);
            }
            int idsCount = data.readInt();
            ids = new long[idsCount];
            for (int i = 0; i < idsCount; i++) {
                ids[i] = data.readLong();
            }
            int uidsCount = data.readInt();
            uids = new long[uidsCount];
            for (int i = 0; i < uidsCount; i++) {
                uids[i] = data.readLong();
            }
        }
    }
}
