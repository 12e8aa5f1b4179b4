package app.net.legacy;

import app.net.buffer.PacketBuffer;

/**
 * One alliance row of the legacy alliance packets (5008 list, 5009 name search, 5010 rank search,
 * 5033 detail): the alliance record of the list pages, plus the names the 5033 read fills.
 */
public class MapItem extends TorvaNorRankItem {
  public String title;
  public String description;
  public int type;
  public int heroId;
  public long ownerId;
  public int attack;
  public int defense;
  public int troops;
  public long time;
  public byte state;

  /** A list row (5008/5009/5010): the alliance row. */
  public void readFrom(PacketBuffer packetBuffer) {
    read(packetBuffer);
  }

  /**
   * The 5033 detail under the names UnionInfoPage reads, matched in wire order by type: the three
   * strings, the six ints, the two longs and the byte.
   */
  public MapItem toUnionDetail() {
    leaderName = title;
    initiatorName = description;
    rank = level;
    memberCount = type;
    maxMembers = heroId;
    hasCapital = attack;
    level = defense;
    iconId = troops;
    points = ownerId;
    reputation = time;
    setJoinable(state);
    return this;
  }
}
