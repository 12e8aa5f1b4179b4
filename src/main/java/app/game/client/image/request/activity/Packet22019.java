/*
 * Sends protocol 22019 with acceptState as one int. The reply has three parts read back to back: a
 * treasure list of GiftItemData, an activity list of RewardData, and the invite fields
 * codeDescription, invitedCount, inviteLimit and myInviteCode. Each list is preceded by its count
 * and rebuilt as a new ArrayList on every successful reply. ActivityComparator orders the activity
 * entries.
 */
package app.game.client.image.request.activity;

import app.game.client.core.request.activity.GiftItemData;
import app.game.client.core.request.activity.RewardData;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.Comparator;

public class Packet22019 extends RequestTask {

    public int acceptState;
    public int treasureCount;
    public ArrayList<GiftItemData> treasures = new ArrayList<GiftItemData>();
    public int activityCount;
    public ArrayList<RewardData> activities = new ArrayList<RewardData>();
    public String codeDescription;
    public int invitedCount;
    public int inviteLimit;
    public String myInviteCode;

    public Packet22019() {
        this.protocolId = 22019;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(acceptState);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            treasureCount = data.readInt();
            treasures = new ArrayList<GiftItemData>();
            // Each treasure has eleven fields, with strings and ints interleaved. A count or field
            // that disagrees with the sender shifts every later read, including the activity list
            // and the invite fields after it.
            for (int i = 0; i < treasureCount; i++) {
                GiftItemData item = new GiftItemData();
                item.name = data.readString();
                item.count = data.readInt();
                item.type = data.readInt();
                item.desc = data.readString();
                item.key = data.readString();
                item.code = data.readString();
                item.value = data.readInt();
                item.itemName = data.readString();
                item.iconId = data.readInt();
                item.description = data.readString();
                item.id = data.readInt();
                treasures.add(item);
            }
            activityCount = data.readInt();
            activities = new ArrayList<RewardData>();
            for (int i = 0; i < activityCount; i++) {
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
                activities.add(item);
            }
            // The invite fields come last and are read only after both lists, so they are right
            // only when both counts match the data.
            codeDescription = data.readString();
            invitedCount = data.readInt();
            inviteLimit = data.readInt();
            myInviteCode = data.readString();
        }
    }

    /**
     * Unclaimed (state 0) entries first, then by id.
     */
    public class ActivityComparator implements Comparator<RewardData> {
        @Override
        public int compare(RewardData a, RewardData b) {
            if (a.state != b.state) {
                // Example: state 0 against state 2 gives -2, so the state-0 entry sorts first;
                // equal states fall back to id, so ids 8 and 3 give 5 and 3 comes first.
                return a.state - b.state;
            }
            return a.id - b.id;
        }
    }
}
