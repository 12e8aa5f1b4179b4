package war.victory.client.io.net.map;

/**
 * An event site (type EVENT). phase 0 counts down to the start, 2 to the end; 1 and 3 have no
 * countdown.
 */
public class EventTile extends MapTile {
    public String animName;
    public byte phase;
    public long startCountdown;
    public long endCountdown;
    public int ownerId;
    public String ownerName = "";
    public int ownerIconId;
}
