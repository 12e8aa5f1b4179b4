/*
 * Request with protocol 5036 whose body is a single zero byte; the reply is ignored.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class HeartbeatPacket extends RequestTask {
  public HeartbeatPacket() {
    this.protocolId = 5036;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeByte((byte) 0);
    return out;
  }

  @Override
  public void onResponse(PacketBuffer in) {
  }
}
