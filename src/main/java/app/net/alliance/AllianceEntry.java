package app.net.alliance;

/**
 * One of the player's cities in the 2001 city list: its tile (posX, posY), its kind and the
 * state of its storage and garrison.
 */
public class AllianceEntry {
    public long id;
    public String name = "";
    public int posX;
    public int posY;
    public int category;
    public long expireTime;
    public int current;
    public int status;
    public int storage;
    public int garrison;
    public int garrisonMax;
    public String imagePath;
    public String iconKey;
    public int colonial;
    public long armyId;
    public int enabled;
    public int score;
    public int avatarId;
    public int population;
    public int rank;
    public String slogan = "";
    /**
     * 1 when the city shows its harbour (wave and ship) beside the sea.
     */
    public int mode;

    /**
     * The tile as "x,y", e.g. "120,45".
     */
    public String getLocationText() {
        return this.posX + "," + this.posY;
    }

    public String getRegionName() {
        return getLocationText();
    }
}
