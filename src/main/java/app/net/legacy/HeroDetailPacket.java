/*
 * Requests one hero by id under protocol 5033. On a success code of 1, it decodes the reply into a
 * MapItem stored as hero and stores the result of toUnionDetail in detail.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class HeroDetailPacket extends RequestTask {
  public int heroId;
  public MapItem hero;
  /** The same record, under the name the union info page reads. */
  public MapItem detail;

  public HeroDetailPacket() {
    this.protocolId = 5033;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeInt(this.heroId);
    return out;
  }

  @Override
  public void onResponse(PacketBuffer packetBuffer) {
    // Any other code leaves hero and detail as they were.
    if (this.errorCode != 1) {
      return;
    }
    MapItem item = new MapItem();
    item.name = packetBuffer.readString();
    item.title = packetBuffer.readString();
    item.description = packetBuffer.readString();
    item.level = packetBuffer.readInt();
    item.type = packetBuffer.readInt();
    item.heroId = packetBuffer.readInt();
    // ownerId is read as a long, unlike the int fields around it, so its width must match the
    // server layout.
    item.ownerId = packetBuffer.readLong();
    // String field ignored
    packetBuffer.readString();
    item.attack = packetBuffer.readInt();
    item.defense = packetBuffer.readInt();
    item.troops = packetBuffer.readInt();
    item.state = packetBuffer.readByte();
    item.time = packetBuffer.readLong();
    this.hero = item;
    // detail is derived only after every field of the item has been read.
    this.detail = item.toUnionDetail();
  }
}
