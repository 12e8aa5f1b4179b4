package app.image.request.field;

import app.net.army.ArmyEntry;

/**
 * An army queued at a field (15016): the army, and the item of type with value it brings
 * (special marks a special item; info is its text).
 */
public class FieldQueueEntry extends ArmyEntry {
    public int type;
    public int value;
    public String info = "";
    public boolean special;
}
