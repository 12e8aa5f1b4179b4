/*
 * Request with protocol 5056 that sends the single int value; the reply body is ignored.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class ReadyStatePacket extends RequestTask {
  public int value;

  public ReadyStatePacket() {
    this.protocolId = 5056;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeInt(this.value);
    return out;
  }

  @Override
  public void onResponse(PacketBuffer in) {
  }
}
