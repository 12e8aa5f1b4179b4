/*
 * Sends name as a string under protocol 5002. The reply body is not read, so no field reports the
 * outcome.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class TorvaNorNameState extends RequestTask {

  public String name;

  public TorvaNorNameState() {
    this.protocolId = 5002;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer request = new PacketBuffer();
    request.writeString(name);
    return request;
  }

  @Override
  public void onResponse(PacketBuffer data) {
  }
}
