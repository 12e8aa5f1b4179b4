/*
 * Protocol 5010: the request sends 10 and currentHeroId, and a successful reply lists heroes and
 * records the position of one that matches the current hero.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class HeroSelectPacket extends RequestTask {
  public int heroCount;
  public int playerId;
  public int currentHeroId;
  public ArrayList<MapItem> heroes = null;
  public int currentHeroIndex;

  public HeroSelectPacket() {
    // -1 marks no current hero; currentHeroIndex stays -1 unless a reply item matches.
    this.currentHeroId = -1;
    this.currentHeroIndex = -1;
    this.protocolId = 5010;
  }

  @Override
  public void onResponse(PacketBuffer in) {
    if (this.errorCode != 1) {
      return;
    }
    this.playerId = in.readInt();
    // next int ignored
    in.readInt();
    this.heroCount = in.readInt();
    this.heroes = new ArrayList<>();

    for (int i = 0; i < this.heroCount; ++i) {
      MapItem item = new MapItem();
      item.readFrom(in);
      // Matching uses the item's rank. If several items match, the last position wins:
      // currentHeroId 7 with ranks 3, 7, 7 gives index 2. An index from an earlier reply stays if
      // nothing matches this time.
      if (this.currentHeroId == item.rank) {
        this.currentHeroIndex = i;
      }
      this.heroes.add(item);
    }
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer out = new PacketBuffer();
    out.writeInt(10);
    out.writeInt(this.currentHeroId);
    return out;
  }
}
