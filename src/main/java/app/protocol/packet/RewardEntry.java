/*
 * Holds one parsed reward. rewardType decides which of the other fields RewardListPacket fills.
 */
package app.protocol.packet;

public class RewardEntry {
    public byte category;
    public int itemCount;
    public String itemName;
    public int quantity;
    public byte rewardType;
    public long rewardValue;
    public byte subType;
}
