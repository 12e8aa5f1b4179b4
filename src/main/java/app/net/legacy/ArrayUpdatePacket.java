/*
 * Request with protocol 5058 that writes a long target id, then a count and that many pairs of
 * field id and int value; the reply is not read.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class ArrayUpdatePacket extends RequestTask {
  public long targetId;
  public int[] fieldIds;
  public int[] intValues;

  public ArrayUpdatePacket() {
    this.protocolId = 5058;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeLong(this.targetId);
    // The count comes from fieldIds alone, so intValues must hold at least as many entries or the
    // loop throws.
    int count = this.fieldIds.length;
    out.writeInt(count);

    for (int i = 0; i < count; ++i) {
      out.writeInt(this.fieldIds[i]);
      out.writeInt(this.intValues[i]);
    }

    return out;
  }

  @Override
  public void onResponse(PacketBuffer in) {
  }
}
