/*
 * Holds one id and name read from an inventory reply.
 */
package net.ixvatra.team;

public class ItemEntry {
    public int id;
    public String name;
}
