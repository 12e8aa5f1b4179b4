package app.game.client.image.request.buff;

import android.util.SparseIntArray;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class RewardItem extends RequestTask {

    public int row;
    public int col;
    public int maxPicks;
    public SparseIntArray selection;
    public int targetId;
    public int priority;
    public int state;
    public ArrayList<app.treasure.ui.RewardItem> rewardId = new ArrayList<app.treasure.ui.RewardItem>();
    public int price;
    public int quantity;
    public int currencyId;
    public ArrayList<app.treasure.ui.RewardItem> rewards = new ArrayList<app.treasure.ui.RewardItem>();
    public int itemId;

    public RewardItem() {
        this.protocolId = 8001;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(row);
        request.writeInt(col);
        request.writeInt(maxPicks);
        request.writeInt(targetId);
        request.writeInt(priority);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            state = data.readInt();
            int rewardIdCount = data.readInt();
            rewardId = new ArrayList<app.treasure.ui.RewardItem>();
            for (int i = 0; i < rewardIdCount; i++) {
                rewardId.add(readRewardItem(data));
            }
            price = data.readInt();
            quantity = data.readInt();
            currencyId = data.readInt();
            int rewardsCount = data.readInt();
            rewards = new ArrayList<app.treasure.ui.RewardItem>();
            for (int i = 0; i < rewardsCount; i++) {
                rewards.add(readRewardItem(data));
            }
            itemId = data.readInt();
        }
    }

    private static app.treasure.ui.RewardItem readRewardItem(PacketBuffer data) {
        app.treasure.ui.RewardItem item = new app.treasure.ui.RewardItem();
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
