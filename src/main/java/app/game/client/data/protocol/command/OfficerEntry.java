/*
 * Plain holder for one officer row: icon, name, level, state, star, three attributes, id and slot.
 */
package app.game.client.data.protocol.command;

public class OfficerEntry {
    public int iconId;
    public String name;
    public int level;
    public int state;
    public int star;
    public int logistics;
    public int military;
    public int knowledge;
    public int officerId;
    public short slot;
}
