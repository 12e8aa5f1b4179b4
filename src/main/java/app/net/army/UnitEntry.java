/*
 * Holds one unit line as ArmyDetailPacket and ArmyEntriesPacket read it: name, level, title, count
 * and flag.
 */
package app.net.army;

public class UnitEntry {

    public String name;
    public int level;
    public String title;
    public int count;
    public byte flag;

}
