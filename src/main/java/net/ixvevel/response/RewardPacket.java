package net.ixvevel.response;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import java.util.ArrayList;

public class RewardPacket extends RequestTask {
    public int requestId;
    public int stage;
    public int chapter;
    public int count;
    public ArrayList<ItemEntry> rewards;
    /** The same list, under the name the member list screen reads. */
    public ArrayList<ItemEntry> items;
    public int selectedIndex = -1;
    /** The row the rank list highlights; the screens set and read it under this name. */
    public int cursor = -1;

    public RewardPacket() {
        protocolId = 24016;
    }

    @Override    public void onResponse(PacketBuffer buf) {
        if (this.errorCode == 1) {
            // A leading long is read and dropped before stage, as in ShopListPacket.
            buf.readLong();
            this.stage = buf.readInt();
            this.chapter = buf.readInt();
            this.count = buf.readInt();
            this.rewards = new ArrayList<>();
            this.items = this.rewards;
            // Rewards use the brief item layout, ending in updateTime. A non-positive count leaves
            // the list empty.
            for (int i = 0; i < this.count; i++) {
                ItemEntry item = new ItemEntry();
                item.readBrief(buf);
                this.rewards.add(item);
            }
        }
    }

    @Override    public PacketBuffer createRequest() {
        PacketBuffer buf = new PacketBuffer();
        buf.writeInt(requestId);
        buf.writeInt(10);
        return buf;
    }
}
