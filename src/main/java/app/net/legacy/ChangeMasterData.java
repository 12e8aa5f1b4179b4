/*
 * Sends newMasterName as a string under protocol 5021. The reply is not read, so nothing here
 * reports how the change turned out.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ChangeMasterData extends RequestTask {

  public String newMasterName;

  public ChangeMasterData() {
    this.protocolId = 5021;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer request = new PacketBuffer();
    request.writeString(newMasterName);
    return request;
  }

  @Override
  public void onResponse(PacketBuffer data) {
  }
}
