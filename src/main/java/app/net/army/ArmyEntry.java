package app.net.army;

/**
 * One army in a list reply (15011 armies on a tile, 15016 field, 15018 field, 3004 load data):
 * its commander and officer, its head icon and its state (0 idle).
 */
public class ArmyEntry {
    public int armyId;
    public String name = "";
    public String commanderName = "";
    public String officerName = "";
    public int iconId;
    public int headId;
    public int headIconId;
    public int state;
    public int status;
    public int load;
    public int logistics;
    public int speed;
    public double weight;
}
