/*
 * Request with protocol 5011 whose body is the single int configId; nothing is read from the
 * reply.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class ConfigPacket extends RequestTask {
  public int configId;

  public ConfigPacket() {
    this.protocolId = 5011;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeInt(this.configId);
    return out;
  }

  @Override
  public void onResponse(PacketBuffer in) {
  }
}
