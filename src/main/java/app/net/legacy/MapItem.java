package app.net.legacy;

import app.net.buffer.PacketBuffer;

/**
 * One hero record of the legacy hero packets (5008, 5009, 5010, 5033).
 */
public class MapItem {
  public String name;
  public String title;
  public String description;
  public int level;
  public int type;
  public int heroId;
  public long ownerId;
  public int attack;
  public int defense;
  public int troops;
  public byte state;
  public long time;

  /**
   * The wire order is the one HeroDetailPacket reads: name, title, description, level, type,
   * hero id, owner id, an unused string, attack, defense, troops, state, time.
   */
  public void readFrom(PacketBuffer packetBuffer) {
    this.name = packetBuffer.readString();
    this.title = packetBuffer.readString();
    this.description = packetBuffer.readString();
    this.level = packetBuffer.readInt();
    this.type = packetBuffer.readInt();
    this.heroId = packetBuffer.readInt();
    this.ownerId = packetBuffer.readLong();
    packetBuffer.readString();
    this.attack = packetBuffer.readInt();
    this.defense = packetBuffer.readInt();
    this.troops = packetBuffer.readInt();
    this.state = packetBuffer.readByte();
    this.time = packetBuffer.readLong();
  }
}
