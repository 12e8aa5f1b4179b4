/*
 * Parses the 22023 activity reply into three reward lists, a list of info states and an invitation
 * summary. onResponse reads anything only when errorCode is 1; otherwise every field keeps its
 * earlier value. Each list is a length followed by that many records, so the reads must follow the
 * reply layout exactly, because one misplaced read shifts every value after it.
 */
package app.game.client.image.request.activity;

import app.game.client.core.request.activity.RewardData;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.Comparator;

public class ActivityData extends RequestTask {

    public int firstCount;
    public ArrayList<RewardData> firstRewards = new ArrayList<RewardData>();
    public int secondCount;
    public ArrayList<RewardData> secondRewards = new ArrayList<RewardData>();
    public int rewardCount;
    public ArrayList<RewardData> rewards = new ArrayList<RewardData>();
    public int infoCount;
    public ArrayList<Info> infos = new ArrayList<Info>();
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
            // The length of this list is a separate int that comes after firstCount, so firstCount
            // does not have to match the number of entries.
            int firstRewardsCount = data.readInt();
            // The list is replaced rather than cleared, so code still holding the old list keeps
            // the old entries.
            firstRewards = new ArrayList<RewardData>();
            for (int i = 0; i < firstRewardsCount; i++) {
                firstRewards.add(readRewardData(data));
            }
            secondCount = data.readInt();
            int secondRewardsCount = data.readInt();
            secondRewards = new ArrayList<RewardData>();
            for (int i = 0; i < secondRewardsCount; i++) {
                secondRewards.add(readRewardData(data));
            }
            // Unlike the first two lists, here the stored count is the list length itself.
            rewardCount = data.readInt();
            rewards = new ArrayList<RewardData>();
            for (int i = 0; i < rewardCount; i++) {
                rewards.add(readRewardData(data));
            }
            // infoCount is also the loop bound, and each info entry is a single int state.
            infoCount = data.readInt();
            infos = new ArrayList<Info>();
            for (int i = 0; i < infoCount; i++) {
                Info info = new Info();
                info.state = data.readInt();
                infos.add(info);
            }
            returnType = data.readInt();
            returnDesc = data.readString();
            myCodeDesc = data.readString();
            invitedCount = data.readInt();
            invitedLimit = data.readInt();
            inviteCode = data.readString();
        }
    }

    /**
     * Reads nine values in a fixed order. The items and gifts lists of the new entry are never
     * assigned here, so they stay null.
     */
    private static RewardData readRewardData(PacketBuffer data) {
        RewardData item = new RewardData();
        item.itemCount = data.readInt();
        item.state = data.readInt();
        item.id = data.readInt();
        item.title = data.readString();
        item.progress = data.readInt();
        item.goal = data.readInt();
        item.current = data.readInt();
        item.target = data.readInt();
        item.count = data.readInt();
        return item;
    }

    /**
     * Unclaimed (state 0) entries first, then by id.
     */
    public class RewardComparator implements Comparator<RewardData> {
        @Override
        public int compare(RewardData a, RewardData b) {
            if (a.state != b.state) {
                // For example, state 0 against state 2 gives -2, so the state 0 entry sorts first.
                // When states are equal, ids 5 and 3 give 2, so id 3 comes first.
                return a.state - b.state;
            }
            return a.id - b.id;
        }
    }

    /**
     * Holds only the state int read for each info entry.
     */
    public static class Info {
        public int state;
    }
}
