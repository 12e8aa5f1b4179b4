/*
 * Holds one skill's range, label and count. It is filled by one of two decoders whose field orders
 * differ, and each decoder skips one unnamed int.
 */
package game.net.packet;

import app.net.buffer.PacketBuffer;

public class SkillEntry {
   public int low;
   public int high;
   public String label;
   public int count;
   public byte kind;
   public int extra;
   public boolean inverted = false;

   /**
    * Only sets the flag and never clears it, so an entry reused after an inverted range stays
    * inverted.
    */
   public final void updateInverted() {
      if (this.high < this.low) {
         this.inverted = true;
      }
   }

   public void decode(PacketBuffer packet) {
      this.low = packet.readInt();
      this.high = packet.readInt();
      this.label = packet.readString();
      packet.readInt();
      this.count = packet.readInt();
      this.updateInverted();
   }

   public void decodeReversed(PacketBuffer packet) {
      packet.readInt();
      this.count = packet.readInt();
      this.label = packet.readString();
      this.low = packet.readInt();
      this.high = packet.readInt();
      this.updateInverted();
   }
}
