/*
 * Request with protocol 5039 whose body is one zero int; its reply is not parsed.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class EmptyAckPacket extends RequestTask {
  public EmptyAckPacket() {
    this.protocolId = 5039;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeInt(0);
    return out;
  }

  @Override
  public void onResponse(PacketBuffer in) {
  }
}
