/*
 * Uses protocol 22028 for the same wire layout as TargetRankInfo, but with its own nested types
 * whose fields have different names. rankId goes out as one int. On errorCode 1 the reply is
 * parsed as a header, totalCount player rows and then reward tiers with their items. The result is
 * stored under the id that comes back in the reply, and getRank lazily creates and caches a blank
 * Rank for ids that have not been answered yet.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 22028: one target-rank activity (rankId): its players and its reward tiers. Each reply is kept
 * under its rank id.
 */
public class TargetRankResponse extends RequestTask {

    public int rankId;
    /**
     * The key is the id read from the reply body, so an entry may appear under an id that was
     * never sent as rankId.
     */
    public HashMap<Integer, Rank> ranks = new HashMap<Integer, Rank>();

    public TargetRankResponse() {
        this.protocolId = 22028;
    }

    /**
     * The rank last read for that id; an empty one before any reply.
     */
    public Rank getRank(int id) {
        // On a miss the blank Rank is stored, so repeated calls share that object until onResponse
        // puts a new one in its place.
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
        // Any errorCode other than 1 skips parsing and leaves the map as it was.
        if (errorCode == 1) {
            // A new Rank is built and stored only after every read succeeds, so a partial read
            // never replaces an existing entry.
            Rank rank = new Rank();
            int id = data.readInt();
            // The second header int, read into code; TargetRankInfo reads the same slot into
            // activeCount.
            rank.code = data.readInt();
            rank.description = data.readString();
            rank.myRank = data.readInt();
            // totalCount doubles as the loop bound for player rows; for example, 2 reads two
            // rank/headIcon/name/count rows, and 0 reads none.
            rank.totalCount = data.readInt();
            for (int i = 0; i < rank.totalCount; i++) {
                RankPlayer player = new RankPlayer();
                player.rank = data.readInt();
                player.headIcon = data.readInt();
                player.name = data.readString();
                player.count = data.readInt();
                rank.players.add(player);
            }
            // tierCount is not stored; rewardTiers.size() equals it once the loop ends.
            int tierCount = data.readInt();
            for (int i = 0; i < tierCount; i++) {
                RewardTier tier = new RewardTier();
                tier.minRank = data.readInt();
                tier.maxRank = data.readInt();
                tier.itemCount = data.readInt();
                // Each tier's itemCount drives its own item loop, so a tier with 0 items still
                // takes up its three header ints.
                for (int j = 0; j < tier.itemCount; j++) {
                    RewardTier.RewardItem item = new RewardTier.RewardItem();
                    item.treasureType = data.readInt();
                    item.name = data.readString();
                    item.amount = data.readInt();
                    item.description = data.readString();
                    tier.items.add(item);
                }
                rank.rewardTiers.add(tier);
            }
            ranks.put(id, rank);
        }
    }

    public static class Rank {
        public int code;
        public String description;
        /**
         * -1 until a reply fills it, which tells a blank Rank from getRank apart from a parsed
         * one.
         */
        public int myRank = -1;
        public int totalCount;
        public ArrayList<RankPlayer> players = new ArrayList<RankPlayer>();
        public ArrayList<RewardTier> rewardTiers = new ArrayList<RewardTier>();
    }

    public static class RankPlayer {
        public int rank;
        public int headIcon;
        public String name;
        public int count;
    }

    public static class RewardTier {
        public int minRank;
        public int maxRank;
        public int itemCount;
        public ArrayList<RewardItem> items = new ArrayList<RewardItem>();

        public static class RewardItem {
            public int treasureType;
            public String name;
            public int amount;
            public String description;
        }
    }
}
