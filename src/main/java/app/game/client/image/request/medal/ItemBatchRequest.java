package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.treasure.ui.RewardItem;

import java.util.ArrayList;

public class ItemBatchRequest extends RequestTask {

    public long uid;
    public int count;
    public long[] ids;
    public ArrayList<RewardItem> items = new ArrayList<RewardItem>();
    public long[] uids;
    public int rewardCount;
    public ArrayList<RewardItem> rewards = new ArrayList<RewardItem>();

    public ItemBatchRequest() {
        this.protocolId = 12006;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(uid);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            int idsCount = data.readInt();
            ids = new long[idsCount];
            for (int i = 0; i < idsCount; i++) {
                ids[i] = data.readLong();
            }
            int itemsCount = data.readInt();
            items = new ArrayList<RewardItem>();
            for (int i = 0; i < itemsCount; i++) {
                RewardItem item = new RewardItem();
                item.type = data.readInt();
                item.selected = data.readByte() == 1;
                item.id = data.readInt();
                item.count = data.readInt();
                item.text = data.readString();
                items.add(item);
            }
            int uidsCount = data.readInt();
            uids = new long[uidsCount];
            for (int i = 0; i < uidsCount; i++) {
                uids[i] = data.readLong();
            }
            rewardCount = data.readInt();
            rewards = new ArrayList<RewardItem>();
            for (int i = 0; i < rewardCount; i++) {
                RewardItem item = new RewardItem();
                item.displayType = data.readInt();
                item.checked = data.readByte() == 1;
                rewards.add(item);
            }
        }
    }
}
