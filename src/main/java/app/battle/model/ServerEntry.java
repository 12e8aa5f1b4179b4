/*
 * Plain data holder pairing a label with a host string.
 */
package app.battle.model;

public class ServerEntry {
    public String label;
    public String host;
}
