/*
 * Request 8001 sends row, col, maxPicks, targetId and priority as five ints. A reply with
 * errorCode 1 gives a state, a counted list of rewards into rewardId, then price, quantity and
 * currencyId, a second counted list into rewards, and a closing itemId. This class has the same
 * simple name as app.treasure.ui.RewardItem, so that type is written fully qualified throughout.
 */
package app.game.client.image.request.buff;

import android.util.SparseIntArray;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class RewardItem extends RequestTask {

    public int row;
    public int col;
    public int maxPicks;
    public SparseIntArray selection;
    public int targetId;
    public int priority;
    public int state;
    public ArrayList<app.treasure.ui.RewardItem> rewardId = new ArrayList<app.treasure.ui.RewardItem>();
    public int price;
    public int quantity;
    public int currencyId;
    public ArrayList<app.treasure.ui.RewardItem> rewards = new ArrayList<app.treasure.ui.RewardItem>();
    public int itemId;

    public RewardItem() {
        this.protocolId = 8001;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(row);
        request.writeInt(col);
        request.writeInt(maxPicks);
        request.writeInt(targetId);
        request.writeInt(priority);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            state = data.readInt();
            int rewardIdCount = data.readInt();
            // Both lists are rebuilt on each successful reply, and a count of 0 leaves a list
            // empty.
            rewardId = new ArrayList<app.treasure.ui.RewardItem>();
            for (int i = 0; i < rewardIdCount; i++) {
                rewardId.add(readRewardItem(data));
            }
            price = data.readInt();
            quantity = data.readInt();
            currencyId = data.readInt();
            int rewardsCount = data.readInt();
            rewards = new ArrayList<app.treasure.ui.RewardItem>();
            for (int i = 0; i < rewardsCount; i++) {
                rewards.add(readRewardItem(data));
            }
            itemId = data.readInt();
        }
    }

    /**
     * Delegates each record to app.treasure.ui.RewardItem.read, the same parser Packet8003 uses
     * for its single reward.
     */
    private static app.treasure.ui.RewardItem readRewardItem(PacketBuffer data) {
        return app.treasure.ui.RewardItem.read(data);
    }
}
