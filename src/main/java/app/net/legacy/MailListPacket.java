/*
 * Parses a mail list for protocol 5032. After a code-1 check it skips two header bytes, then
 * decodes each entry and inserts it so that entries stays grouped by category 0, 1, 2, 3, with any
 * other category at the end. Category 1 entries are also collected in typeOneEntries. The
 * per-category counters track group sizes and serve as insert positions. expireTime is read only
 * when GameActivity.isOldVersion is false.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import app.union.ui.PageInterface;
import com.belleria.war2victory.activity.GameActivity;

import java.util.ArrayList;

public class MailListPacket extends RequestTask implements PageInterface {
  public ArrayList<MailEntry> entries;
  public ArrayList<MailEntry> typeOneEntries;
  public int count;
  public int type0Count;
  public int type1Count;
  public int type2Count;
  public int type3Count;

  public MailListPacket() {
    this.protocolId = 5032;
    this.entries = new ArrayList();
    this.typeOneEntries = new ArrayList();
  }

  @Override
  public void onResponse(PacketBuffer packetBuffer) {
    if (this.errorCode != 1) return;
    // Read header fields (values ignored)
    packetBuffer.readByte();
    packetBuffer.readByte();
    this.count = packetBuffer.readInt();

    // The lists and all four counters are reset together because the counters are insert offsets
    // into entries; stale counts would misplace entries or go out of range.
    this.entries.clear();
    this.typeOneEntries.clear();
    this.type0Count = 0;
    this.type1Count = 0;
    this.type2Count = 0;
    this.type3Count = 0;

    for (int i = 0; i < this.count; ++i) {
      MailEntry entry = new MailEntry();
      entry.id = packetBuffer.readLong();
      entry.title = packetBuffer.readString();
      entry.code = packetBuffer.readInt();
      entry.category = packetBuffer.readByte();
      entry.description = packetBuffer.readString();
      // An unnamed int and byte are read and dropped to stay aligned with the entry layout.
      packetBuffer.readInt();
      packetBuffer.readByte();
      entry.startTime = packetBuffer.readLong();
      // The old layout lacks this long, and reading it anyway would shift every later field of
      // every entry.
      if (!GameActivity.isOldVersion) {
        entry.expireTime = packetBuffer.readLong();
      }
      packetBuffer.readByte();
      entry.endTime = packetBuffer.readLong();
      packetBuffer.readInt();
      entry.state = packetBuffer.readInt();

      switch (entry.category) {
        case 0:
          this.entries.add(this.type0Count, entry);
          ++this.type0Count;
          break;
        case 1:
          this.entries.add(this.type0Count + this.type1Count, entry);
          this.typeOneEntries.add(entry);
          ++this.type1Count;
          break;
        case 2:
          this.entries.add(this.type0Count + this.type1Count + this.type2Count, entry);
          ++this.type2Count;
          break;
        case 3:
          // With 2 entries of category 0, 1 of category 1, none of 2 and 1 of 3 already held, a
          // new category 3 entry goes at index 4, the end of its group and ahead of any
          // other-category entries.
          this.entries.add(this.type0Count + this.type1Count + this.type2Count + this.type3Count, entry);
          ++this.type3Count;
          break;
        default:
          this.entries.add(entry);
          break;
      }
    }
  }
}
