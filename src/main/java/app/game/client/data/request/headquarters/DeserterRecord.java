package app.game.client.data.request.headquarters;

/**
 * One record of the deserter list (3010 reply), fields in the order the reply carries them.
 */
public class DeserterRecord {
    public long remainingMillis;
    public int count;
    public int recordId;
    public int armyType;
    public int responseMode;
    public int status;
    public long remainMillis;
    public int sortKey;
}
