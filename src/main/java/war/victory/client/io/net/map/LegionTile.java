/*
 * Adds to a map tile its legion's id, name, image, level, icon and member count.
 */
package war.victory.client.io.net.map;

/**
 * A legion base (type LEGION).
 */
public class LegionTile extends MapTile {
    public int legionId;
    public String legionName = "";
    public String imageName;
    public int level;
    public int iconId;
    public int memberCount;
}
