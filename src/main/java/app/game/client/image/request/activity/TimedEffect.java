package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.treasure.ui.RewardItem;

import java.util.ArrayList;

public class TimedEffect extends RequestTask {

    public int remaining;
    public byte remainCount;
    public int ownedCount;
    public int countMode;
    public int costItemId;
    public String costItemName;
    public int costPerRoll;
    public long remainingTime;
    public ArrayList<RewardItem> rewards = new ArrayList<RewardItem>();
    public int wheelId;

    public TimedEffect() {
        this.protocolId = 22029;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(remaining);
        request.writeByte(remainCount);
        request.writeInt(ownedCount);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            countMode = data.readInt();
            costItemId = data.readInt();
            costItemName = data.readString();
            costPerRoll = data.readInt();
            remainingTime = data.readLong();
            int rewardsCount = data.readInt();
            rewards = new ArrayList<RewardItem>();
            for (int i = 0; i < rewardsCount; i++) {
                RewardItem item = new RewardItem();
                item.quality = data.readInt();
                item.itemType = data.readInt();
                item.count = data.readInt();
                item.iconId = data.readInt();
                item.itemInfo = data.readInt();
                item.rewardId = data.readInt();
                rewards.add(item);
            }
            wheelId = data.readInt();
        }
    }
}
