package app.net.legacy;

/**
 * expireTime stays 0 when GameActivity.isOldVersion skips reading it.
 */
public class MailEntry {
  public long id;
  public String title;
  public byte category;
  public String description;
  public long startTime;
  public long endTime;
  public int state;
  public int code;
  public long expireTime;
  /** Not filled: the union member page shows the last int, state, as the member's contribution. */
  public int rewardCount;
}
