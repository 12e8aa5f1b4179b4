package app.protocol.packet;

/**
 * One reward. Which fields are filled depends on rewardType.
 */
public class RewardEntry {
    public byte category;
    public int itemCount;
    public String itemName;
    public int quantity;
    public byte rewardType;
    public long rewardValue;
    public byte subType;
    /** The names the scene menu toast reads; aliases() copies them. */
    public byte type;
    public String name;
    public int x;
    public int y;
    public byte result;
    public byte showPosition;

    /** Type 1 is a name at x,y; in type 3 the category is the result and subType 1 adds the place. */
    public void aliases() {
        type = rewardType;
        name = itemName;
        x = itemCount;
        y = quantity;
        result = category;
        showPosition = subType;
    }
}
