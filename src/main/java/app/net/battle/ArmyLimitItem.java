package app.net.battle;

/**
 * The army limit an officer brings to an expedition.
 */
public class ArmyLimitItem {
    public long officerId;
    public short limit;
}
