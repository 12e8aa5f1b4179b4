/*
 * Sends timestamp as a long followed by flag as an int under protocol 5027. The reply is not read,
 * so neither field changes after sending.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class PermissionSetData extends RequestTask {

  public long timestamp;
  public int flag;

  public PermissionSetData() {
    this.protocolId = 5027;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer request = new PacketBuffer();
    request.writeLong(timestamp);
    request.writeInt(flag);
    return request;
  }

  @Override
  public void onResponse(PacketBuffer data) {
  }
}
