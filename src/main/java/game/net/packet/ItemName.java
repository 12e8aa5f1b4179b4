/*
 * An id-and-name pair that ItemTablePacket builds for the shared name table.
 */
package game.net.packet;

public class ItemName {
   public int itemId;
   public String itemName;
}
