package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class UnionData extends RequestTask {

  public int requestPage;
  public ArrayList<Integer> gifts = new ArrayList<Integer>();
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
      gifts = new ArrayList<Integer>();
      for (int i = 0; i < giftsCount; i++) {
        gifts.add(data.readInt());
      }
      currentPage = data.readInt();
      totalPages = data.readInt();
    }
  }
}
