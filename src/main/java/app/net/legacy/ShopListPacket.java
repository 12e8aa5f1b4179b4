/*
 * Protocol 5014: the request sends type and subType, which default to 10 and 1. A code-1 reply
 * gives userId, flags, a byte count and that many ShopRecord entries.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class ShopListPacket extends RequestTask {
  public int userId;
  public int flags;
  public byte count;
  public int type;
  public int subType;
  public ArrayList<ShopRecord> records;

  public ShopListPacket() {
    this.type = 10;
    this.subType = 1;
    this.protocolId = 5014;
    // count is still 0 here, so this only sets an initial capacity of 0; the list grows as records
    // are added.
    this.records = new ArrayList(this.count);
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeInt(this.type);
    out.writeInt(this.subType);
    return out;
  }

  @Override
  public void onResponse(PacketBuffer packetBuffer) {
    if (this.errorCode != 1) {
      return;
    }
    this.userId = packetBuffer.readInt();
    this.flags = packetBuffer.readInt();
    // count is a signed byte, so at most 127 records are read; a value above 127 reads as negative
    // and the loop adds none.
    this.count = packetBuffer.readByte();
    this.records.clear();

    for (int i = 0; i < this.count; ++i) {
      ShopRecord record = new ShopRecord();
      // Leading long is ignored
      packetBuffer.readLong();
      record.kind = packetBuffer.readByte();
      record.description = packetBuffer.readString();
      record.name = packetBuffer.readString();
      // id comes last in each record, after both strings.
      record.id = packetBuffer.readLong();
      this.records.add(record);
    }
  }

  public static class ShopRecord {
    public long id;
    public byte kind;
    public String name;
    public String description;
  }
}
