package war.victory.client.io.net.map;

/**
 * A plain terrain tile (type LAND).
 */
public class LandTile extends MapTile {
}
