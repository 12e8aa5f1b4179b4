package app.net.legacy;

/**
 * One member row of the alliance score ranking (5049).
 */
public class RankEntry {
  public String memberName;
  public String rankTitle;
  public int rank;
  public int headIcon;
  public int score;
  public int memberId;
}
