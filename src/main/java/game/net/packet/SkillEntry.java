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
   /** The names the building list reads: low is the required level, high the current one, count the icon. */
   public int requiredLevel;
   public int currentLevel;
   public int iconId;
   public String skillName;

   public final void aliases() {
      this.requiredLevel = this.low;
      this.currentLevel = this.high;
      this.iconId = this.count;
      this.skillName = this.label;
   }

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
      this.aliases();
   }

   public void decodeReversed(PacketBuffer packet) {
      packet.readInt();
      this.count = packet.readInt();
      this.label = packet.readString();
      this.low = packet.readInt();
      this.high = packet.readInt();
      this.updateInverted();
      this.aliases();
   }
}
