package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.image.request.data.LoginRewardData2.DayReward;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class LoginRewardData2 extends RequestTask {

    public String description;
    public ArrayList<DayReward> days = new ArrayList<DayReward>();
    public int loginDays;
    public int dayCount;
    public int count;

    public LoginRewardData2() {
        this.protocolId = 22012;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            description = data.readString();
            loginDays = data.readInt();
            dayCount = data.readInt();
            days = new ArrayList<DayReward>();
            for (int i = 0; i < dayCount; i++) {
                DayReward item = new DayReward();
                item.day = data.readInt();
                item.giftCount = data.readInt();
                item.claimState = data.readInt();
                days.add(item);
            }
            count = data.readInt();
        }
    }
}
