/*
 * Plain data holder pairing a long timestamp with a byte flag.
 */
package app.battle.model;

public class Timestamped {
    public long timestamp;
    public byte flag;
}
