package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class ActivityData extends RequestTask {

    public int firstCount;
    public ArrayList<Integer> firstRewards = new ArrayList<Integer>();
    public int secondCount;
    public ArrayList<Integer> secondRewards = new ArrayList<Integer>();
    public int rewardCount;
    public ArrayList<Integer> rewards = new ArrayList<Integer>();
    public int infoCount;
    public ArrayList<Integer> infos = new ArrayList<Integer>();
    public int returnType;
    public String returnDesc;
    public String myCodeDesc;
    public int invitedCount;
    public int invitedLimit;
    public String inviteCode;

    public ActivityData() {
        this.protocolId = 22023;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            firstCount = data.readInt();
            int firstRewardsCount = data.readInt();
            firstRewards = new ArrayList<Integer>();
            for (int i = 0; i < firstRewardsCount; i++) {
                firstRewards.add(data.readInt());
            }
            secondCount = data.readInt();
            int secondRewardsCount = data.readInt();
            secondRewards = new ArrayList<Integer>();
            for (int i = 0; i < secondRewardsCount; i++) {
                secondRewards.add(data.readInt());
            }
            rewardCount = data.readInt();
            rewards = new ArrayList<Integer>();
            for (int i = 0; i < rewardCount; i++) {
                rewards.add(data.readInt());
            }
            infoCount = data.readInt();
            infos = new ArrayList<Integer>();
            for (int i = 0; i < infoCount; i++) {
                infos.add(data.readInt());
            }
            returnType = data.readInt();
            returnDesc = data.readString();
            myCodeDesc = data.readString();
            invitedCount = data.readInt();
            invitedLimit = data.readInt();
            inviteCode = data.readString();
        }
    }
}
