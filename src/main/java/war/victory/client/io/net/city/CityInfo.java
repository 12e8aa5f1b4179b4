package war.victory.client.io.net.city;

import app.client.game.net.request.expedition.ExpeditionMode;
import war.victory.client.io.net.map.MapTile;

/**
 * A city: one of the player's cities (its tile in col and row), or the city tile of the 15002
 * reply shown by OccupiedZoneDialog, with its owner, relation (2 is an enemy), score and level.
 * empty marks a tile without a city.
 */
public class CityInfo extends MapTile {
    public long cityId;
    public long key;
    public int secondKey;
    public String name = "";
    public String ownerName = "";
    public String iconKey;
    public ExpeditionMode expeditionMode = ExpeditionMode.PLAYER;
    public boolean empty;
    public int relation;
    public int score;
    public int scoreValue;
    public String levelLabel = "";
    public boolean canLookSecond;
    public boolean hasBonus;
    public int areaFlag;
    public int influence;
}
