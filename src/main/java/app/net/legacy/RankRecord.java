/*
 * Holds one ranked map mark; readFrom reads x, y, name, extra text and a long score in that fixed
 * wire order.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;

public class RankRecord {
  public String extraText;
  public long score;
  public String nameText;
  public int x;
  public int y;

  public void readFrom(PacketBuffer packetBuffer) {
    this.x = packetBuffer.readInt();
    this.y = packetBuffer.readInt();
    this.nameText = packetBuffer.readString();
    this.extraText = packetBuffer.readString();
    this.score = packetBuffer.readLong();
  }
}
