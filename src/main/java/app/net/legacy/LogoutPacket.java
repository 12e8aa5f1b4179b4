/*
 * Request with protocol 5040 whose body is a single string written from null; the reply is
 * ignored.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class LogoutPacket extends RequestTask {
  public LogoutPacket() {
    this.protocolId = 5040;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeString(null);
    return out;
  }

  @Override
  public void onResponse(PacketBuffer in) {
  }
}
