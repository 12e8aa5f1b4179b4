/*
 * Request with protocol 5061 that sends unitId and then count as two ints; the reply body is left
 * unread.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class CoordinatePacket extends RequestTask {
  public int unitId;
  public int count;

  public CoordinatePacket() {
    this.protocolId = 5061;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeInt(this.unitId);
    out.writeInt(this.count);
    return out;
  }

  @Override
  public void onResponse(PacketBuffer in) {
  }
}
