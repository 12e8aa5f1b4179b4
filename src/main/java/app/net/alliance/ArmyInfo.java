package app.net.alliance;

/**
 * One army entry of a list reply: the unit type and count, with the cure cost (1036/1037 lists)
 * or the time left (headquarters list).
 */
public class ArmyInfo {
    public int unitId;
    public int typeId;
    public int type;
    public String name = "";
    public int count;
    public int cost;
    public int status;
    public int responseMode;
    public int sortKey;
    public long remainMillis;
}
