/*
 * Protocol 5034: the request sends a byte 10 and sessionId, and a code-1 reply is walked field by
 * field under lock. Header values and every entry's contents are read and discarded. Only the
 * number of entries remains, as one LockToken each in tokens.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class SyncListPacket extends RequestTask {
  public final Object lock = new Object();
  public List<LockToken> tokens;
  public int sessionId;
  /** Set by the battle start handler; the request of this version does not send it. */
  public int mode;

  public SyncListPacket() {
    this.protocolId = 5034;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeByte((byte) 10);
    out.writeInt(this.sessionId);
    return out;
  }

  @Override
  public void onResponse(PacketBuffer packetBuffer) {
    // The lock covers the whole parse, so code that reads tokens under the same lock sees either
    // the old list or the new one, never a partly built one.
    synchronized (this.lock) {
      if (this.errorCode != 1) return;
      // Leading header values are skipped
      packetBuffer.readByte();
      packetBuffer.readByte();
      packetBuffer.readByte();
      packetBuffer.readByte();
      packetBuffer.readLong();
      packetBuffer.readLong();
      packetBuffer.readLong();
      packetBuffer.readInt();
      packetBuffer.readInt();
      int count = packetBuffer.readInt();
      this.tokens = new ArrayList<>();

      // Each entry's two ints, two strings and int must all be read, even though unused, so the
      // next entry starts at the right offset.
      for (int i = 0; i < count; ++i) {
        LockToken token = new LockToken();
        packetBuffer.readInt();
        packetBuffer.readInt();
        packetBuffer.readString();
        packetBuffer.readString();
        packetBuffer.readInt();
        this.tokens.add(token);
      }
    }
  }
}
