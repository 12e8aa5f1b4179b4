package app.image.request.message;

/**
 * One group of deserted troops: army type, count and the time left to recall them.
 */
public class DeserterUnit {
    public int armyType;
    public int count;
    public long remainingMillis;
}
