/*
 * Sends amount as one int under protocol 5031 and reads nothing from the reply, so amount only
 * holds what was sent.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class DonateState extends RequestTask {

  public int amount;

  public DonateState() {
    this.protocolId = 5031;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer request = new PacketBuffer();
    request.writeInt(amount);
    return request;
  }

  @Override
  public void onResponse(PacketBuffer data) {
  }
}
