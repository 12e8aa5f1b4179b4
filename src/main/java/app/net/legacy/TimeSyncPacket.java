/*
 * The protocol 5059 reply gives a long server time and a name string; a trailing long is read but
 * not kept, and errorCode is not checked.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class TimeSyncPacket extends RequestTask {
  public long serverTime;
  public String serverName;

  public TimeSyncPacket() {
    this.protocolId = 5059;
  }

  @Override
  public void onResponse(PacketBuffer packetBuffer) {
    this.serverTime = packetBuffer.readLong();
    this.serverName = packetBuffer.readString();
    // Last u64 ignored
    packetBuffer.readLong();
  }
}
