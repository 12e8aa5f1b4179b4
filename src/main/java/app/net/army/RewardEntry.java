/*
 * Holds one reward line of an ArmyDetailPacket reply: its text and the flag byte that follows it.
 */
package app.net.army;

public class RewardEntry {
    public String text;

    public byte flag;

    public RewardEntry() {
        super();
    }
}
