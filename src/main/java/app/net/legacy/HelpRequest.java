/*
 * Sends key and then stamp as two untagged longs under protocol 5045, so the order matters. The
 * reply is not read.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class HelpRequest extends RequestTask {

  public long key;
  public long stamp;

  public HelpRequest() {
    this.protocolId = 5045;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer request = new PacketBuffer();
    request.writeLong(key);
    request.writeLong(stamp);
    return request;
  }

  @Override
  public void onResponse(PacketBuffer data) {
  }
}
