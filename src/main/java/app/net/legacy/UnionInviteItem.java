package app.net.legacy;

/**
 * One invitation of the 5003 list: the invited player and who invited them.
 */
public class UnionInviteItem {
  public int headId;
  public String name;
  public int rank;
  public String inviterName;
  public int id;
}
