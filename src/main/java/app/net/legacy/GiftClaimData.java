/*
 * Sends timestamp as a long under protocol 5052. When errorCode is 1 it reads four reward ints in
 * wire order: type, id, amount and quality.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class GiftClaimData extends RequestTask {

  public long timestamp;
  public int rewardType;
  public int rewardId;
  public int rewardAmount;
  public int rewardQuality;

  public GiftClaimData() {
    this.protocolId = 5052;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer request = new PacketBuffer();
    request.writeLong(timestamp);
    return request;
  }

  @Override
  public void onResponse(PacketBuffer data) {
    // With any other code the four reward fields keep their earlier values, which are zero before
    // the first such reply.
    if (errorCode == 1) {
      rewardType = data.readInt();
      rewardId = data.readInt();
      rewardAmount = data.readInt();
      rewardQuality = data.readInt();
    }
  }
}
