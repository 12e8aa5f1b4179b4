package war.victory.client.io.net.map;

/**
 * A player's city (type CITY). fireState 1 is burning; plateIndex picks the name plate.
 */
public class CityTile extends MapTile {
    public String name = "";
    public String alias = "";
    public String imageName;
    public String allianceName = "";
    public String allianceColor = "#FFFFFF";
    public int fireState;
    public int fireLevel;
    public int plateIndex;
    public boolean shielded;
    public boolean truceProtected;
    public boolean newbieProtected;
    public boolean nameHidden;
    public boolean showAlias;
}
