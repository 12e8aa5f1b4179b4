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
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int itemsCount = data.readInt();
            items = new ArrayList<RewardItem>();
            for (int i = 0; i < itemsCount; i++) {
                items.add(readRewardItem(data));
            }
            rewardCount = data.readInt();
            rewards = new ArrayList<RewardItem>();
            for (int i = 0; i < rewardCount; i++) {
                rewards.add(readRewardItem(data));
            }
        }
    }

    private static RewardItem readRewardItem(PacketBuffer data) {
        RewardItem item = new RewardItem();
        item.id = data.readInt();
        item.title = data.readString();
        item.iconName = data.readString();
        item.amount = data.readInt();
        item.claimed = data.readByte() == 1;
        item.name = data.readString();
        item.count = data.readInt();
        item.icon = data.readString();
        item.type = data.readInt();
        item.value = data.readString();
        item.received = data.readByte() == 1;
        item.rewardId = data.readInt();
        item.quantity = data.readInt();
        item.extra = data.readInt();
        item.key = data.readString();
        item.quality = data.readInt();
        item.tier = data.readInt();
        item.extraText = data.readString();
        item.selected = data.readByte() == 1;
        item.text = data.readString();
        item.iconType = data.readInt();
        item.showDetail = data.readByte() == 1;
        item.state = data.readInt();
        item.price = data.readInt();
        item.currencyId = data.readInt();
        item.displayType = data.readInt();
        item.checked = data.readByte() == 1;
        item.itemId = data.readInt();
        item.countText = data.readString();
        item.iconId = data.readInt();
        item.detail = data.readString();
        item.itemType = data.readString();
        item.itemInfo = data.readString();
        item.selectable = data.readByte() == 1;
        item.recycleCount = data.readInt();
        item.recycleName = data.readString();
        item.description = data.readString();
        item.level = data.readInt();
        item.removed = data.readByte() == 1;
        item.rewards = data.readInt();
        item.row = data.readInt();
        item.col = data.readInt();
        item.maxPicks = data.readInt();
        item.selection = data.readInt();
        item.removable = data.readByte() == 1;
        item.highlighted = data.readByte() == 1;
        item.typeId = data.readString();
        item.code = data.readString();
        item.category = data.readInt();
        item.kind = data.readInt();
        item.clickable = data.readByte() == 1;
        return item;
    }
}
