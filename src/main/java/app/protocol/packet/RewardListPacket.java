/*
 * Parses a single reward from each successful response and appends it to rewards. rewards is never
 * cleared, so it grows by one entry per response with errorCode 1. There is no request body
 * override here.
 */
package app.protocol.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class RewardListPacket extends RequestTask {
    public List<RewardEntry> rewards;

    public RewardListPacket() {
        this.rewards = new ArrayList();
        this.protocolId = 20012;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if (this.errorCode == 1) {
            // Exactly one entry is read per response, however large the buffer is.
            RewardEntry entry = new RewardEntry();
            entry.rewardType = buffer.readByte();
            // Every type except 2 starts with a long value after the type byte.
            if (entry.rewardType != (byte) 2) {
                entry.rewardValue = buffer.readLong();
            }
            switch (entry.rewardType) {
                case (byte) 1:
                    entry.itemName = buffer.readString();
                    entry.itemCount = buffer.readInt();
                    entry.quantity = buffer.readInt();
                    break;
                case (byte) 2:
                    entry.itemName = buffer.readString();
                    // Type 2 carries a long after the name. It is read only to consume it.
                    buffer.readLong();
                    break;
                case (byte) 3:
                    entry.category = buffer.readByte();
                    entry.subType = buffer.readByte();
                    if (entry.subType == (byte) 1) {
                        entry.itemName = buffer.readString();
                    }
                    // Category 2 has no count and quantity ints. For category 1 with subType 1,
                    // the reads are two bytes, the name, then the two ints.
                    if (entry.category != (byte) 2) {
                        entry.itemCount = buffer.readInt();
                        entry.quantity = buffer.readInt();
                        break;
                    }
                    break;
            }
            // An unknown type is still added, with only rewardType and rewardValue set.
            this.rewards.add(entry);
        }
    }
}
