package war.victory.client.io.net.city;

/**
 * One of the player's cities, with its tile on the world map.
 */
public class CityInfo {
    public int cityId;
    public String name = "";
    public int col;
    public int row;
}
