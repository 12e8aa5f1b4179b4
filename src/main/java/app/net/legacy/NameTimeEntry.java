/*
 * A name and long time pair, filled for each reply record by RankListPacket.
 */
package app.net.legacy;

public class NameTimeEntry {
  public String name;
  public long time;
}
