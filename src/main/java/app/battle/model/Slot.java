/*
 * Plain holder; ReinforceHandler uses kind to pick which slot level to set.
 */
package app.battle.model;

public class Slot {
    public byte kind;
    public int amount;
}
