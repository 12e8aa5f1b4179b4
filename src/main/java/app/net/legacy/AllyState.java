/*
 * Sends status as one int under protocol 5026. The reply is not read, so status only holds the
 * value that was sent.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class AllyState extends RequestTask {

  public int status;

  public AllyState() {
    this.protocolId = 5026;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer request = new PacketBuffer();
    request.writeInt(status);
    return request;
  }

  @Override
  public void onResponse(PacketBuffer data) {
  }
}
