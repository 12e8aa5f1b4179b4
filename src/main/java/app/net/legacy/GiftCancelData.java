/*
 * Sends giftId as one int under protocol 5053. onResponse is empty, so the reply leaves every
 * field unchanged.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class GiftCancelData extends RequestTask {

  public int giftId;

  public GiftCancelData() {
    this.protocolId = 5053;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer request = new PacketBuffer();
    request.writeInt(giftId);
    return request;
  }

  @Override
  public void onResponse(PacketBuffer data) {
  }
}
