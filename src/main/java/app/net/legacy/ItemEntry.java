/*
 * Holder for one decoded row of the protocol 5016 item list.
 */
package app.net.legacy;

public class ItemEntry {

    public int itemId;
    public String label;
    public int amount;
    public long timestamp;
    public byte flags;
}
