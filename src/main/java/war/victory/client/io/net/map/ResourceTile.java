package war.victory.client.io.net.map;

/**
 * A resource field (type RESOURCE). resourceType picks the collect icon; special 1 marks a
 * special field.
 */
public class ResourceTile extends LandTile {
    public String animName;
    public int resourceType;
    public int level;
    public int special;
    public byte collectState;
}
