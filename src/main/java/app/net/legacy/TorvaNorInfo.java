package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import chat.ui.ChatMessage;

import java.util.ArrayList;

public class TorvaNorInfo extends RequestTask {

  public int responseMode;
  public ArrayList<TorvaNorRankItem> items = new ArrayList<TorvaNorRankItem>();
  public byte status;
  public long remainMillis;
  public long endTime;
  public ArrayList<TorvaNorRankItem> groups = new ArrayList<TorvaNorRankItem>();
  public ArrayList<TorvaNorRankItem> members = new ArrayList<TorvaNorRankItem>();
  public int extraCost;
  public int cost;
  public int applyCount;
  public ArrayList<TorvaNorRankItem> applyList = new ArrayList<TorvaNorRankItem>();
  public int inviteCount;
  public ArrayList<TorvaNorRankItem> inviteList = new ArrayList<TorvaNorRankItem>();
  public ArrayList<Integer> entries = new ArrayList<Integer>();
  public String players;
  public byte buttonState;
  public int torvaNorState;
  public int currentIndex;
  public ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
  public int groupId;
  public byte warState;
  public long timeLeft;
  public int state;
  public ArrayList<TorvaNorRankItem> rankItems = new ArrayList<TorvaNorRankItem>();

  public TorvaNorInfo() {
    this.protocolId = 5001;
  }

  @Override
  public void onResponse(PacketBuffer data) {
    if (errorCode == 1) {
      responseMode = data.readInt();
      int itemsCount = data.readInt();
      items = new ArrayList<TorvaNorRankItem>();
      for (int i = 0; i < itemsCount; i++) {
        TorvaNorRankItem item = new TorvaNorRankItem();
        item.kind = data.readInt();
        item.warState = data.readInt();
        item.timeLeft = data.readLong();
        item.status = data.readInt();
        item.remainMillis = data.readLong();
        item.endTime = data.readLong();
        item.type = data.readInt();
        item.deadline = data.readLong();
        items.add(item);
      }
      status = data.readByte();
      remainMillis = data.readLong();
      endTime = data.readLong();
      int groupsCount = data.readInt();
      groups = new ArrayList<TorvaNorRankItem>();
      for (int i = 0; i < groupsCount; i++) {
        TorvaNorRankItem item = new TorvaNorRankItem();
        item.isJoined = data.readInt();
        item.state = data.readInt();
        item.armyName = data.readString();
        item.leadName = data.readString();
        item.initiatorName = data.readString();
        item.createTime = data.readLong();
        item.score = data.readInt();
        item.rank = data.readInt();
        item.memberCount = data.readInt();
        item.maxMembers = data.readInt();
        item.frame = data.readInt();
        item.iconUrl = data.readInt();
        item.hasCapital = data.readInt();
        item.capitalLevel = data.readInt();
        item.canChangeBadge = data.readInt();
        groups.add(item);
      }
      int membersCount = data.readInt();
      members = new ArrayList<TorvaNorRankItem>();
      for (int i = 0; i < membersCount; i++) {
        TorvaNorRankItem item = new TorvaNorRankItem();
        members.add(item);
      }
      extraCost = data.readInt();
      cost = data.readInt();
      applyCount = data.readInt();
      applyList = new ArrayList<TorvaNorRankItem>();
      for (int i = 0; i < applyCount; i++) {
        TorvaNorRankItem item = new TorvaNorRankItem();
        item.iconId = data.readInt();
        item.name = data.readString();
        item.armyId = data.readInt();
        item.rank = data.readInt();
        item.fame = data.readInt();
        item.memberCount = data.readInt();
        applyList.add(item);
      }
      inviteCount = data.readInt();
      inviteList = new ArrayList<TorvaNorRankItem>();
      for (int i = 0; i < inviteCount; i++) {
        TorvaNorRankItem item = new TorvaNorRankItem();
        item.iconId = data.readInt();
        item.name = data.readString();
        item.armyId = data.readInt();
        item.rank = data.readInt();
        item.fame = data.readInt();
        item.memberCount = data.readInt();
        inviteList.add(item);
      }
      int entriesCount = data.readInt();
      entries = new ArrayList<Integer>();
      for (int i = 0; i < entriesCount; i++) {
        entries.add(data.readInt());
      }
      players = data.readString();
      buttonState = data.readByte();
      torvaNorState = data.readInt();
      currentIndex = data.readInt();
      int messagesCount = data.readInt();
      messages = new ArrayList<ChatMessage>();
      for (int i = 0; i < messagesCount; i++) {
        ChatMessage item = new ChatMessage();
        item.isNotice = data.readByte() == 1;
        item.isBroadcast = data.readByte() == 1;
        item.mapName = data.readString();
        item.channel = data.readInt();
        item.kind = data.readInt();
        item.title = data.readString();
        item.unionName = data.readString();
        item.sender = data.readString();
        item.displayText = data.readString();
        item.color = data.readInt();
        item.time = data.readLong();
        item.avatarId = data.readInt();
        item.avatarUrl = data.readString();
        item.playerId = data.readLong();
        item.score = data.readLong();
        item.rankIndex = data.readByte();
        item.classIndex = data.readByte();
        item.unionId = data.readLong();
        item.messageId = data.readLong();
        item.isLocal = data.readByte() == 1;
        item.hideContent = data.readByte() == 1;
        item.voiceDuration = data.readLong();
        item.isImage = data.readByte() == 1;
        item.isVoiceMessage = data.readByte() == 1;
        item.voiceUrl = data.readString();
        item.voiceState = data.readByte();
        messages.add(item);
      }
      groupId = data.readInt();
      warState = data.readByte();
      timeLeft = data.readLong();
      state = data.readInt();
      int rankItemsCount = data.readInt();
      rankItems = new ArrayList<TorvaNorRankItem>();
      for (int i = 0; i < rankItemsCount; i++) {
        TorvaNorRankItem item = new TorvaNorRankItem();
        item.state = data.readInt();
        rankItems.add(item);
      }
    }
  }
}
