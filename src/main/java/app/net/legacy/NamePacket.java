package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

/**
 * Sends playerId as a single string; nothing is read from the reply.
 */
public class NamePacket extends RequestTask {
  public String name;
  /** The string the name input handler sets; it is what the request sends. */
  public String playerId;

  public NamePacket() {
    this.protocolId = 5015;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeString(this.playerId);
    return out;
  }

  @Override
  public void onResponse(PacketBuffer in) {
  }
}
