package app.image.request.field;

import app.net.army.ArmyEntry;

/**
 * An army working a field (15016): the army, since when (startTime), with how many workers and at
 * which speed level.
 */
public class FieldTaskEntry extends ArmyEntry {
    public long startTime;
    public int workerCount;
    public int speedLevel;
}
