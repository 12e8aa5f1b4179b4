/*
 * One row of the 1020 list, as BlacklistData reads it; it holds fields only.
 */
package app.net.game;

public class BlacklistEntry {
    public int playerId;
    public String name;
    public String allianceName;
    public long time;
    public int headIcon;
}
