package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import war.victory.client.io.net.tag.MapTag;

public class RankMapPacket extends RequestTask {
  public int size;
  public HashMap<Integer, RankRecord> byKey = new HashMap<>();
  /** The same records as icon/text tags under the same keys, as the map view draws them. */
  public HashMap<Integer, MapTag> tags = new HashMap<>();

  public RankMapPacket() {
    this.protocolId = 5062;
  }

  @Override
  public void onResponse(PacketBuffer packetBuffer) {
    // A refusal carries no records; the marks held stay as they are.
    if (this.errorCode != 1) {
      return;
    }
    this.size = packetBuffer.readInt();
    this.byKey.clear();

    for (int i = 0; i < this.size; ++i) {
      RankRecord record = new RankRecord();
      record.readFrom(packetBuffer);
      // The key is y * 540 + x, so x = 3 and y = 2 give 1083. A later record with the same key
      // replaces an earlier one, so byKey can end up smaller than size.
      this.byKey.put(record.y * 540 + record.x, record);
    }

    // With zero or one record the plain HashMap is kept; otherwise it becomes a score-ordered
    // LinkedHashMap.
    if (this.size > 1) {
      this.byKey = this.sortByScore(this.byKey);
    }
    rebuildTags();
  }

  /**
   * Rebuilds tags from byKey; the extra text is the tag icon, the name its text. Call after byKey
   * changes.
   */
  public void rebuildTags() {
    this.tags = new HashMap<>();
    for (Map.Entry<Integer, RankRecord> entry : this.byKey.entrySet()) {
      MapTag tag = new MapTag();
      tag.icon = entry.getValue().extraText;
      tag.text = entry.getValue().nameText;
      this.tags.put(entry.getKey(), tag);
    }
  }

  public HashMap<Integer, RankRecord> sortByScore(HashMap<Integer, RankRecord> map) {
    Set<Map.Entry<Integer, RankRecord>> entries = map.entrySet();
    ArrayList list = new ArrayList<>(entries);

    // Use a comparator to sort entries by score in descending order
    Collections.sort(list, new Comparator() {
      // Orders by descending score, and Collections.sort is stable, so ties keep their prior
      // order.
      public int compare(Object a, Object b) {
        RankRecord recordA = (RankRecord) ((Map.Entry) a).getValue();
        RankRecord recordB = (RankRecord) ((Map.Entry) b).getValue();
        return (recordB.score - recordA.score) > 0 ? 1 : ((recordB.score - recordA.score) < 0 ? -1 : 0);
      }
    });

    // LinkedHashMap keeps the sorted order when the map is iterated, even though the declared type
    // is HashMap.
    LinkedHashMap sortedMap = new LinkedHashMap();
    for (Map.Entry entry : (ArrayList<Map.Entry>) list) {
      sortedMap.put(entry.getKey(), entry.getValue());
    }

    return sortedMap;
  }
}
