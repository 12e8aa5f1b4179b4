/*
 * Sends applicantId as a long under protocol 5018 and reads nothing back, so no field shows
 * whether the server accepted it.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ApplyRefuseData extends RequestTask {

  public long applicantId;

  public ApplyRefuseData() {
    this.protocolId = 5018;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer request = new PacketBuffer();
    request.writeLong(applicantId);
    return request;
  }

  @Override
  public void onResponse(PacketBuffer data) {
  }
}
