/*
 * Protocol 5013 request that sends 10 and requestType, which defaults to 1. A code-1 reply gives
 * total, index, size and then size entries, each a skipped byte, a name and a long time.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class RankListPacket extends RequestTask {
  public int requestType;
  public int total;
  public int index;
  public int size;
  public ArrayList<NameTimeEntry> entries;

  public RankListPacket() {
    this.requestType = 1;
    this.protocolId = 5013;
  }

  @Override
  public void onResponse(PacketBuffer packetBuffer) {
    if (this.errorCode != 1) return;
    this.total = packetBuffer.readInt();
    this.index = packetBuffer.readInt();
    this.size = packetBuffer.readInt();
    // entries is rebuilt only on success; a refused reply keeps the previous list, which is null
    // before the first success.
    this.entries = new ArrayList<>();

    for (int i = 0; i < this.size; ++i) {
      NameTimeEntry entry = new NameTimeEntry();
      packetBuffer.readByte();
      entry.name = packetBuffer.readString();
      entry.time = packetBuffer.readLong();
      this.entries.add(entry);
    }
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeInt(10);
    out.writeInt(this.requestType);
    return out;
  }
}
