package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

/**
 * Sends name as a single string; nothing is read from the reply.
 */
public class NamePacket extends RequestTask {
  public String name;

  public NamePacket() {
    this.protocolId = 5015;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeString(this.name);
    return out;
  }

  @Override
  public void onResponse(PacketBuffer in) {
  }
}
