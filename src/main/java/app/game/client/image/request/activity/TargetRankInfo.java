/*
 * Requests one target-rank activity with protocol 22016 and caches each parsed reply in a map, so
 * a single task can hold several activities. The caller sets rankId, which travels as one int.
 * onResponse reads a nested body: a header, then totalCount player rows, then reward tiers, each
 * with its own item list. getRank returns the cached Rank for an id and creates a blank one on a
 * miss.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 22016: one target-rank activity (rankId): its players and its reward tiers. Each reply is kept
 * under its rank id.
 */
public class TargetRankInfo extends RequestTask {

    public int rankId;
    /**
     * The key is the id read from the reply, not the rankId that was sent, so the two can differ
     * when the server answers for another id.
     */
    public HashMap<Integer, Rank> ranks = new HashMap<Integer, Rank>();

    public TargetRankInfo() {
        this.protocolId = 22016;
    }

    /**
     * The rank last read for that id; an empty one before any reply.
     */
    public Rank getRank(int id) {
        // A miss stores the new blank Rank, so later calls get that same object until a reply for
        // the id replaces it. References taken before that reply still point at the old object.
        Rank rank = ranks.get(id);
        if (rank == null) {
            rank = new Rank();
            ranks.put(id, rank);
        }
        return rank;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(rankId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // Only a reply with errorCode 1 is parsed; any other code leaves ranks untouched.
        if (errorCode == 1) {
            // The Rank is filled first and stored only at the end, so a read that throws midway
            // leaves the previous entry in place.
            Rank rank = new Rank();
            int id = data.readInt();
            rank.activeCount = data.readInt();
            rank.description = data.readString();
            rank.myRank = data.readInt();
            // totalCount is also the number of player rows that follow. With 3, three
            // rank/icon/name/count rows are read; with 0, players stays empty.
            rank.totalCount = data.readInt();
            for (int i = 0; i < rank.totalCount; i++) {
                RankPlayer player = new RankPlayer();
                player.rank = data.readInt();
                player.iconId = data.readInt();
                player.name = data.readString();
                player.count = data.readInt();
                rank.players.add(player);
            }
            // The tier count is not kept on the Rank; after the loop, rewards.size() equals it.
            int rewardCount = data.readInt();
            for (int i = 0; i < rewardCount; i++) {
                RankReward reward = new RankReward();
                reward.minRank = data.readInt();
                reward.maxRank = data.readInt();
                reward.itemCount = data.readInt();
                // Each tier carries its own item count, so items are read tier by tier in reply
                // order.
                for (int j = 0; j < reward.itemCount; j++) {
                    RankReward.RewardItem item = new RankReward.RewardItem();
                    item.iconId = data.readInt();
                    item.name = data.readString();
                    item.count = data.readInt();
                    item.description = data.readString();
                    reward.items.add(item);
                }
                rank.rewards.add(reward);
            }
            ranks.put(id, rank);
        }
    }

    public static class Rank {
        public int activeCount;
        public String description;
        /**
         * Stays -1 until a reply sets it, which marks a Rank that was created by getRank rather
         * than read from a reply.
         */
        public int myRank = -1;
        public int totalCount;
        public ArrayList<RankPlayer> players = new ArrayList<RankPlayer>();
        public ArrayList<RankReward> rewards = new ArrayList<RankReward>();
    }

    public static class RankPlayer {
        public int rank;
        public int iconId;
        public String name;
        public int count;
    }

    public static class RankReward {
        public int minRank;
        public int maxRank;
        public int itemCount;
        public ArrayList<RewardItem> items = new ArrayList<RewardItem>();

        public static class RewardItem {
            public int iconId;
            public String name;
            public int count;
            public String description;
        }
    }
}
