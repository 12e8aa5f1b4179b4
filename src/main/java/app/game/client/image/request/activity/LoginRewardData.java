package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class LoginRewardData extends RequestTask {

    public String content;
    public byte today;
    public ArrayList<Integer> rewardDays = new ArrayList<Integer>();
    public int loginDays;
    public int dayCount;
    public int count;
    public ArrayList<Integer> days = new ArrayList<Integer>();

    public LoginRewardData() {
        this.protocolId = 22010;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            content = data.readString();
            today = data.readByte();
            int rewardDaysCount = data.readInt();
            rewardDays = new ArrayList<Integer>();
            for (int i = 0; i < rewardDaysCount; i++) {
                rewardDays.add(data.readInt());
            }
            loginDays = data.readInt();
            dayCount = data.readInt();
            days = new ArrayList<Integer>();
            for (int i = 0; i < dayCount; i++) {
                days.add(data.readInt());
            }
            count = data.readInt();
        }
    }
}
