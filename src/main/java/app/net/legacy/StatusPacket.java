/*
 * Protocol 5012 request that sends the int command. Only a reply with code 1 carries a byte,
 * stored in flag; otherwise flag keeps its previous value.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class StatusPacket extends RequestTask {
  public int command;
  public byte flag;

  public StatusPacket() {
    this.protocolId = 5012;
  }

  @Override
  public void onResponse(PacketBuffer packetBuffer) {
    if (this.errorCode == 1) {
      this.flag = packetBuffer.readByte();
    }
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeInt(this.command);
    return out;
  }
}
