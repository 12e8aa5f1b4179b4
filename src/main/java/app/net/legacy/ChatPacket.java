/*
 * Request with protocol 5060 that sends two ints and then two strings; the reply is ignored.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class ChatPacket extends RequestTask {
  public int mapId;
  public String title;
  public int zoneId;
  public String subtitle;

  public ChatPacket() {
    this.protocolId = 5060;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeInt(this.mapId);
    // zoneId goes out second, before both strings, so the wire order differs from the field order.
    out.writeInt(this.zoneId);
    out.writeString(this.title);
    out.writeString(this.subtitle);
    return out;
  }

  @Override
  public void onResponse(PacketBuffer packetBuffer) {
  }
}
