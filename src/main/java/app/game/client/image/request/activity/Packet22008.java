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
                rewards.add(item);
            }
        }
    }
}
