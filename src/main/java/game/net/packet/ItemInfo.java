/*
 * Plain mutable record describing an item; it holds data and has no behaviour.
 */
package game.net.packet;

public class ItemInfo {
   public int typeId;
   public String title;
   public int level;
   public int quantity;
   public int flags;
}
