/*
 * One TechStatePacket slot: level is sent in requests, and the other fields come from replies.
 */
package app.net.legacy;

import java.util.ArrayList;

public class SlotData {
  public int level;
  public int state;
  public int index;
  public int itemCount;
  public ArrayList<MapItem> items;

  public SlotData(int initialValue) {
    this.level = initialValue;
  }
}
