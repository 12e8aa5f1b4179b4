/*
 * Decodes one trait as id, minimum and maximum ints and names it through the entry-name table. A
 * range whose maximum is below its minimum sets both inversion flags.
 */
package game.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.ProtocolTables;

public class TraitEntry {
   public int traitId;
   public int minValue;
   public int maxValue;
   public String traitName;
   public boolean isInverted;
   /** The same flag, under the name the training page reads. */
   public boolean inverted;

   public TraitEntry(PacketBuffer packet) {
      this.traitId = packet.readInt();
      this.minValue = packet.readInt();
      this.maxValue = packet.readInt();
      this.traitName = ProtocolTables.getEntryName(this.traitId);
      if (this.maxValue < this.minValue) {
         this.isInverted = true;
         this.inverted = true;
      }

   }
}
