package app.net.legacy;

/**
 * One member of the 5024 list, with the time spent in the alliance city and a countdown (-1: none).
 */
public class UnionMember {
  public int userId;
  public long stayTime;
  public long countdown;
  public int iconId;
  public String commanderName;
  public String cityName;
  public int column;
  public int row;
}
