/*
 * Reads a list for protocol 5057: an int count, then for each entry a byte kind, an int id, two
 * strings and two ints, stored as TreasureItem objects.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import app.image.request.item.TreasureItem;

import java.util.ArrayList;

public class FriendListPacket extends RequestTask {
  public ArrayList<TreasureItem> friends;
  public int friendCount;

  public FriendListPacket() {
    this.protocolId = 5057;
  }

  @Override
  public void onResponse(PacketBuffer packetBuffer) {
    // No errorCode check comes first here, so the count is read whatever the reply status.
    this.friendCount = packetBuffer.readInt();

    // The list is created once and then cleared on each reply, so a caller holding it sees the new
    // contents.
    if (this.friends == null) {
      this.friends = new ArrayList();
    }

    this.friends.clear();

    for (int i = 0; i < this.friendCount; ++i) {
      TreasureItem item = new TreasureItem();
      item.kind = packetBuffer.readByte();
      item.id = packetBuffer.readInt();
      item.name = packetBuffer.readString();
      item.detail = packetBuffer.readString();
      item.count = packetBuffer.readInt();
      item.level = packetBuffer.readInt();
      this.friends.add(item);
    }
  }
}
