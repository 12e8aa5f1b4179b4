/*
 * Requests one page of gifts under protocol 5051 by sending requestPage. When errorCode is 1 it
 * replaces gifts with the reply's list of UnionGift records, then reads currentPage and
 * totalPages.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class UnionData extends RequestTask {

  public int requestPage;
  public ArrayList<UnionGift> gifts = new ArrayList<UnionGift>();
  public int currentPage;
  public int totalPages;

  public UnionData() {
    this.protocolId = 5051;
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer request = new PacketBuffer();
    request.writeInt(requestPage);
    return request;
  }

  @Override
  public void onResponse(PacketBuffer data) {
    if (errorCode == 1) {
      int giftsCount = data.readInt();
      // A fresh list for each reply, so a page never keeps gifts from the page before.
      gifts = new ArrayList<UnionGift>();
      for (int i = 0; i < giftsCount; i++) {
        UnionGift item = new UnionGift();
        item.giftId = data.readInt();
        item.senderName = data.readString();
        item.description = data.readString();
        item.level = data.readInt();
        item.iconPath = data.readString();
        item.state = data.readInt();
        item.expireTime = data.readLong();
        gifts.add(item);
      }
      // Read after the list. currentPage comes from the reply, so it need not equal requestPage.
      currentPage = data.readInt();
      totalPages = data.readInt();
    }
  }
}
