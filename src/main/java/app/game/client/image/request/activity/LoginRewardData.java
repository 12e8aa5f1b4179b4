/*
 * Parses the 22010 reply into a header (content, today, loginDays) and dayCount day entries, each
 * a RewardDay holding its GiftItemData list. Every successful reply builds new rewardDays and days
 * containers, so nothing from an earlier reply survives, and both containers hold the very same
 * RewardDay objects. No request body is built here; the inherited createRequest is used.
 */
package app.game.client.image.request.activity;

import android.util.SparseArray;

import app.game.client.core.request.activity.GiftItemData;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

/**
 * Reply 22010: the seven-day login rewards. rewardDays holds the days by day key; days holds the
 * same days in order.
 */
public class LoginRewardData extends RequestTask {

    public String content;
    public byte today;
    public SparseArray<RewardDay> rewardDays = new SparseArray<RewardDay>();
    public int loginDays;
    public int dayCount;
    public int count;
    public ArrayList<RewardDay> days = new ArrayList<RewardDay>();

    public LoginRewardData() {
        this.protocolId = 22010;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            content = data.readString();
            today = data.readByte();
            loginDays = data.readInt();
            dayCount = data.readInt();
            // The containers are replaced rather than cleared, so a caller still holding the old
            // ones keeps the old days.
            rewardDays = new SparseArray<RewardDay>();
            days = new ArrayList<RewardDay>();
            for (int i = 0; i < dayCount; i++) {
                int key = data.readInt();
                RewardDay day = new RewardDay();
                day.received = data.readByte();
                day.iconId = data.readInt();
                day.itemCount = data.readInt();
                for (int j = 0; j < day.itemCount; j++) {
                    GiftItemData gift = new GiftItemData();
                    gift.id = data.readInt();
                    gift.type = data.readInt();
                    gift.name = data.readString();
                    gift.count = data.readInt();
                    gift.iconId = data.readInt();
                    gift.description = data.readString();
                    day.items.add(gift);
                }
                // A repeated key replaces the earlier day in the SparseArray while days keeps
                // both, so days can end up longer than rewardDays.size().
                rewardDays.put(key, day);
                days.add(day);
            }
            // count is set only after every day has been read.
            count = dayCount;
        }
    }

    public static class RewardDay {
        public byte received;
        public int iconId;
        public int itemCount;
        public ArrayList<GiftItemData> items = new ArrayList<GiftItemData>();
    }
}
