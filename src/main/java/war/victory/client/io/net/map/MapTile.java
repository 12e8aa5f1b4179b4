package war.victory.client.io.net.map;

import java.util.ArrayList;

/**
 * One tile of the world map, keyed in MapView by row * mapRows + col.
 */
public class MapTile {
    public TileType type = TileType.LAND;
    public int col;
    public int row;
    public int x;
    public int y;
    public int flags;
    public int terrainType;
    public boolean armyStationed;
    public boolean collecting;
    public int collectType;
    public int highlighted;
    public int nuked;
    public int markCount;
    public ArrayList<Integer> markIds = new ArrayList<Integer>();
}
