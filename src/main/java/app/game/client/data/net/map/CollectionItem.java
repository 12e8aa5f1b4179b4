package app.game.client.data.net.map;

/**
 * One bookmarked tile of the collection list (15004): its position, kind and the icon and name of
 * what stands on it (player, alliance, creep, land or village).
 */
public class CollectionItem {
    public int type;
    public int cityIndex;
    public int x;
    public int y;
    public int playerIcon;
    public String playerName = "";
    public int allianceIcon;
    public String allianceName = "";
    public int creepIcon;
    public String creepName = "";
    public int landIcon;
    public String landName = "";
    public int villageIcon;
    public String villageName = "";
}
