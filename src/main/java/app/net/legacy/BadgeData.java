/*
 * Sends nothing. When errorCode is 1 it reads the protocol 5030 reply as a badge count, a
 * length-prefixed list of badge ids, then four ints.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class BadgeData extends RequestTask {

  public int badgeCount;
  public ArrayList<Integer> badgeIds = new ArrayList<Integer>();
  public int isSet;
  public int badgeId;
  public int level;
  public int perLevel;

  public BadgeData() {
    this.protocolId = 5030;
  }

  @Override
  public void onResponse(PacketBuffer data) {
    if (errorCode == 1) {
      // badgeCount is its own wire value, and the list length is the next int, so the two can
      // differ.
      badgeCount = data.readInt();
      int badgeIdsCount = data.readInt();
      badgeIds = new ArrayList<Integer>();
      for (int i = 0; i < badgeIdsCount; i++) {
        badgeIds.add(data.readInt());
      }
      isSet = data.readInt();
      badgeId = data.readInt();
      level = data.readInt();
      perLevel = data.readInt();
    }
  }
}
