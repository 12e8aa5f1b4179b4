/*
 * Decodes one buff as id, minimum and maximum ints, and names it through the item-name table
 * rather than the entry-name table that TraitEntry uses.
 */
package game.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.ProtocolTables;

public class BuffEntry {
   public int buffId;
   public int minVal;
   public int maxVal;
   public String buffName;
   public boolean isInverted = false;
   /** The same flag, under the name the training page reads. */
   public boolean inverted = false;

   public BuffEntry(PacketBuffer packet) {
      this.buffId = packet.readInt();
      this.minVal = packet.readInt();
      this.maxVal = packet.readInt();
      this.buffName = ProtocolTables.getItemName(this.buffId);
      // Equal values are not inverted; for example min 5 and max 3 sets both flags.
      if (this.maxVal < this.minVal) {
         this.isInverted = true;
         this.inverted = true;
      }

   }
}
