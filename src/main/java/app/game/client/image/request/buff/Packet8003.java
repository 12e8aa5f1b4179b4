package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.treasure.ui.RewardItem;

public class Packet8003 extends RequestTask {

    public int itemId;
    public int count;
    public int targetId;
    public RewardItem reward;
    public String message;

    public Packet8003() {
        this.protocolId = 8003;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(itemId);
        request.writeInt(count);
        request.writeInt(targetId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            reward = new RewardItem();
            reward.id = data.readInt();
            reward.title = data.readString();
            reward.iconName = data.readString();
            reward.amount = data.readInt();
            reward.claimed = data.readByte() == 1;
            reward.name = data.readString();
            reward.count = data.readInt();
            reward.icon = data.readString();
            reward.type = data.readInt();
            reward.value = data.readString();
            reward.received = data.readByte() == 1;
            reward.rewardId = data.readInt();
            reward.quantity = data.readInt();
            reward.extra = data.readInt();
            reward.key = data.readString();
            reward.quality = data.readInt();
            reward.tier = data.readInt();
            reward.extraText = data.readString();
            reward.selected = data.readByte() == 1;
            reward.text = data.readString();
            reward.iconType = data.readInt();
            reward.showDetail = data.readByte() == 1;
            reward.state = data.readInt();
            reward.price = data.readInt();
            reward.currencyId = data.readInt();
            reward.displayType = data.readInt();
            reward.checked = data.readByte() == 1;
            reward.itemId = data.readInt();
            reward.countText = data.readString();
            reward.iconId = data.readInt();
            reward.detail = data.readString();
            reward.itemType = data.readString();
            reward.itemInfo = data.readString();
            reward.selectable = data.readByte() == 1;
            reward.recycleCount = data.readInt();
            reward.recycleName = data.readString();
            reward.description = data.readString();
            reward.level = data.readInt();
            reward.removed = data.readByte() == 1;
            reward.rewards = data.readInt();
            reward.row = data.readInt();
            reward.col = data.readInt();
            reward.maxPicks = data.readInt();
            reward.selection = data.readInt();
            reward.removable = data.readByte() == 1;
            reward.highlighted = data.readByte() == 1;
            reward.typeId = data.readString();
            reward.code = data.readString();
            reward.category = data.readInt();
            reward.kind = data.readInt();
            reward.clickable = data.readByte() == 1;
            message = data.readString();
        }
    }
}
