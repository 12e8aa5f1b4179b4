package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

/**
 * The player's alliance (5001). status 1: the player is in an alliance, whose record follows and
 * is the first entry of items. Otherwise groupId is -1, items is empty and the war state is given
 * on its own. Then come the player's applications and invitations and the cost of founding an
 * alliance.
 */
public class TorvaNorInfo extends RequestTask {

  public byte status;
  public int groupId = -1;
  public ArrayList<TorvaNorRankItem> items = new ArrayList<TorvaNorRankItem>();
  public byte warState;
  public long remainMillis;
  public long endTime;
  public byte buttonState = -1;
  public int applyCount;
  public ArrayList<TorvaNorRankItem> applyList = new ArrayList<TorvaNorRankItem>();
  public int inviteCount;
  public ArrayList<TorvaNorRankItem> inviteList = new ArrayList<TorvaNorRankItem>();
  public int cost;
  public int extraCost;

  public TorvaNorInfo() {
    this.protocolId = 5001;
  }

  @Override
  public void onResponse(PacketBuffer data) {
    if (errorCode != 1) {
      return;
    }
    status = data.readByte();
    items.clear();
    if (status == 1) {
      TorvaNorRankItem own = new TorvaNorRankItem();
      own.readOwn(data);
      groupId = own.id;
      warState = own.warState;
      remainMillis = own.remainMillis;
      endTime = own.endTime;
      items.add(own);
    } else {
      groupId = -1;
      warState = data.readByte();
      remainMillis = data.readLong();
      endTime = data.readLong();
    }
    // The rank tabs show the my-alliance button only to a member.
    buttonState = (byte) (status == 1 ? 1 : -1);
    applyCount = data.readInt();
    applyList = new ArrayList<TorvaNorRankItem>();
    for (int i = 0; i < applyCount; i++) {
      TorvaNorRankItem item = new TorvaNorRankItem();
      item.read(data);
      applyList.add(item);
    }
    inviteCount = data.readInt();
    inviteList = new ArrayList<TorvaNorRankItem>();
    for (int i = 0; i < inviteCount; i++) {
      TorvaNorRankItem item = new TorvaNorRankItem();
      item.read(data);
      inviteList.add(item);
    }
    cost = data.readInt();
    extraCost = data.readInt();
  }
}
