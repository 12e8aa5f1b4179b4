/*
 * Sends nothing. When errorCode is 1 it reads the protocol 5024 member list: an ally state int, a
 * member count, then that many UnionMember records of eight fields each.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class UnionMemberData extends RequestTask {

  public ArrayList<UnionMember> members = new ArrayList<UnionMember>();
  public int allyState;
  public int memberCount;

  public UnionMemberData() {
    this.protocolId = 5024;
  }

  @Override
  public void onResponse(PacketBuffer data) {
    if (errorCode == 1) {
      allyState = data.readInt();
      // memberCount both drives the loop and is kept as a field, so it matches members.size()
      // after a full read; zero or less gives an empty list.
      memberCount = data.readInt();
      members = new ArrayList<UnionMember>();
      for (int i = 0; i < memberCount; i++) {
        UnionMember item = new UnionMember();
        item.userId = data.readInt();
        item.stayTime = data.readLong();
        item.countdown = data.readLong();
        item.iconId = data.readInt();
        item.commanderName = data.readString();
        item.cityName = data.readString();
        item.column = data.readInt();
        item.row = data.readInt();
        members.add(item);
      }
    }
  }
}
