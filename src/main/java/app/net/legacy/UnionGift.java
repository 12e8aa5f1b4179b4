package app.net.legacy;

/**
 * One alliance gift of the 5051 list. expireTime counts down on the page; -1 marks a gift that
 * was claimed or cancelled.
 */
public class UnionGift {
  public int giftId;
  public String senderName;
  public String description;
  public int level;
  public String iconPath;
  public int state;
  public long expireTime;
}
