package app.net.legacy;

import app.net.buffer.PacketBuffer;

/**
 * One alliance record. The screens of the list, the rank tabs, the diplomacy list, the war pages and
 * the my-alliance panel read it under their own field names; each reader below fills every name of
 * a value.
 */
public class TorvaNorRankItem {
  public int id;
  public int groupId;
  public int torvaNorId;
  public int armyId;
  public int rank;
  public int iconId;
  public String iconUrl;
  public String name;
  public String armyName;
  public String unionName;
  public String groupName;
  public String leaderName;
  public String leadName;
  public String commanderName;
  public String leader;
  public String ownerName;
  public String initiatorName;
  public long createTime;
  public long reputation;
  public long fame;
  public long prestige;
  public long score;
  public int memberCount;
  public int members;
  public int maxMembers;
  public int memberLimit;
  public long points;
  public int level;
  public int capitalLevel;
  public int hasCapital;
  public int frame;
  public int canChangeBadge;
  public byte joinable;
  public int joinMode;
  public int applyType;
  public boolean applyOpen;
  public byte warState;
  public int state;
  public byte status;
  public boolean enrolled;
  public boolean isJoined;
  public long remainTime;
  public long timeLeft;
  public long remainMillis;
  public long endTime;

  /** Full row: id, rank, icon, name, leader, reputation, members, join condition. */
  public void read(PacketBuffer buf) {
    readBrief(buf);
    setJoinable(buf.readByte());
  }

  /** Brief row: the full row less the join condition. */
  public void readBrief(PacketBuffer buf) {
    id = groupId = torvaNorId = armyId = buf.readInt();
    rank = buf.readInt();
    iconId = buf.readInt();
    iconUrl = "" + iconId;
    name = armyName = unionName = groupName = buf.readString();
    leaderName = leadName = commanderName = leader = ownerName = buf.readString();
    reputation = fame = prestige = score = buf.readLong();
    memberCount = members = buf.readInt();
  }

  /**
   * The player's own alliance (5001): the full row, then founder, creation time, member limit,
   * capital, frame, badge right and the alliance war state.
   */
  public void readOwn(PacketBuffer buf) {
    read(buf);
    initiatorName = buf.readString();
    createTime = buf.readLong();
    maxMembers = memberLimit = buf.readInt();
    hasCapital = buf.readInt();
    level = capitalLevel = buf.readInt();
    frame = buf.readInt();
    canChangeBadge = buf.readInt();
    warState = status = buf.readByte();
    state = warState;
    enrolled = isJoined = buf.readByte() == 1;
    remainTime = timeLeft = remainMillis = buf.readLong();
    endTime = buf.readLong();
  }

  public void setJoinable(byte value) {
    joinable = value;
    joinMode = applyType = value;
    applyOpen = value == 1;
  }
}
