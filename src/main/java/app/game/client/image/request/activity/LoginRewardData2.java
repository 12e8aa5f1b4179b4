/*
 * Parses the 22012 reply into description, loginDays and dayCount DayReward entries, each with its
 * GiftItemData gifts, and replaces days with a new list on every successful reply. Unlike the
 * 22010 reply there is no today byte and no key map; each entry carries its own day number.
 * DayComparator sorts these entries for display.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.game.client.core.request.activity.GiftItemData;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.Comparator;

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
                item.claimState = data.readInt();
                item.giftCount = data.readInt();
                // giftCount from the wire bounds this loop; a count of zero leaves gifts empty.
                for (int j = 0; j < item.giftCount; j++) {
                    GiftItemData gift = new GiftItemData();
                    gift.id = data.readInt();
                    gift.type = data.readInt();
                    gift.name = data.readString();
                    gift.count = data.readInt();
                    gift.iconId = data.readInt();
                    gift.description = data.readString();
                    item.gifts.add(gift);
                }
                days.add(item);
            }
            // count is set only after all entries have been read.
            count = dayCount;
        }
    }

    public static class DayReward {
        public int day;
        public int claimState;
        public int giftCount;
        public ArrayList<GiftItemData> gifts = new ArrayList<GiftItemData>();
    }

    /** Unclaimed days (claimState 0) first, each group by day. */
    public class DayComparator implements Comparator<DayReward> {
        @Override
        public int compare(DayReward a, DayReward b) {
            // Example: day 3 with claimState 0 against day 1 with claimState 1 gives 0 - 1 = -1,
            // so day 3 sorts first; with equal states, day 2 against day 5 gives -3, so day 2
            // comes first.
            if (a.claimState != b.claimState) {
                return a.claimState - b.claimState;
            }
            return a.day - b.day;
        }
    }
}
