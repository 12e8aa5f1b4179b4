package app.net.legacy;

import app.net.buffer.PacketBuffer;

/**
 * One alliance record, read by the screens of the list, the rank tabs, the diplomacy list, the war
 * pages and the my-alliance panel.
 */
public class TorvaNorRankItem {
  public int id;
  public int rank;
  public int iconId;
  public String iconUrl;
  public String name;
  public String leaderName;
  public String initiatorName;
  public long createTime;
  public long reputation;
  public int memberCount;
  public int maxMembers;
  public long points;
  public int level;
  public int hasCapital;
  public int frame;
  public int canChangeBadge;
  public byte joinable;
  public byte warState;
  public boolean enrolled;
  public long remainMillis;
  public long endTime;

  /** Full row: id, rank, icon, name, leader, reputation, members, join condition. */
  public void read(PacketBuffer buf) {
    readBrief(buf);
    setJoinable(buf.readByte());
  }

  /** Brief row: the full row less the join condition. */
  public void readBrief(PacketBuffer buf) {
    id = buf.readInt();
    rank = buf.readInt();
    iconId = buf.readInt();
    iconUrl = "" + iconId;
    name = buf.readString();
    leaderName = buf.readString();
    reputation = buf.readLong();
    memberCount = buf.readInt();
  }

  /**
   * The player's own alliance (5001): the full row, then founder, creation time, member limit,
   * capital, frame, badge right and the alliance war state.
   */
  public void readOwn(PacketBuffer buf) {
    read(buf);
    initiatorName = buf.readString();
    createTime = buf.readLong();
    maxMembers = buf.readInt();
    hasCapital = buf.readInt();
    level = buf.readInt();
    frame = buf.readInt();
    canChangeBadge = buf.readInt();
    warState = buf.readByte();
    enrolled = buf.readByte() == 1;
    remainMillis = buf.readLong();
    endTime = buf.readLong();
  }

  public void setJoinable(byte value) {
    joinable = value;
  }
}
