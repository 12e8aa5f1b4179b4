/*
 * Protocol 5009 request that sends int 10 and a message string; a reply with code 1 gives a group
 * id, a skipped int and a member list of MapItem.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class HeroListPacket extends RequestTask {
  public int groupId;
  public int memberCount;
  public String message;
  public ArrayList<MapItem> members;

  public HeroListPacket() {
    // message starts empty rather than null, so a request sent without setting it writes an empty
    // string.
    this.message = "";
    this.protocolId = 5009;
  }

  @Override
  public void onResponse(PacketBuffer packetBuffer) {
    if (this.errorCode != 1) {
      return;
    }
    this.groupId = packetBuffer.readInt();
    // next int is ignored
    packetBuffer.readInt();
    this.memberCount = packetBuffer.readInt();
    // A new list is made for each successful reply, so lists held from earlier replies are left
    // untouched; on failure members keeps its old value.
    this.members = new ArrayList<>();

    for (int i = 0; i < this.memberCount; ++i) {
      MapItem item = new MapItem();
      item.readFrom(packetBuffer);
      this.members.add(item);
    }
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeInt(10);
    out.writeString(this.message);
    return out;
  }
}
