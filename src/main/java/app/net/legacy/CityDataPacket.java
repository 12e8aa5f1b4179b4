package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import app.image.request.ServerInfo;

import java.util.ArrayList;

public class CityDataPacket extends RequestTask {
  public class CityItem {
    public int code;
    public byte extraCount;
    public ArrayList<ServerInfo> extraItems;
    public byte groupIndex;
    public byte hasExtra;
    public byte index;
    public String label;
    public byte level;
    public int cost;
    public int cooldown;
    public ArrayList<ServerInfo> subItems;
    public byte subCount;

    public CityItem() {
    }
  }

  public short armyCount;
  public byte kind;
  public String playerName;
  public String cityName;
  public String remark;
  public short buildingCount;
  public short techCount;
  public ArrayList<CityDataPacket.CityItem> buildings;
  public ArrayList<CityDataPacket.CityItem> armies;
  public ArrayList<CityDataPacket.CityItem> techs;

  public CityDataPacket() {
    this.protocolId = 5055;
  }

  @Override
  public void onResponse(PacketBuffer in) {
    // A refusal carries none of the lists; those held stay as they are.
    if (this.errorCode != 1) {
      return;
    }
    switch (this.kind) {
      case 1:
        this.readBuildings(in);
        return;
      case 2:
        this.readArmies(in);
        return;
      case 3:
        this.readTechs(in);
        return;
      case 4:
        this.playerName = in.readString();
        return;
      case 5:
        this.cityName = in.readString();
        return;
      case 6:
        this.remark = in.readString();
      case '\u0000':
      default:
        return;
      case -1:
        this.readBuildings(in);
        this.readArmies(in);
        this.readTechs(in);
        this.playerName = in.readString();
        this.cityName = in.readString();
        this.remark = in.readString();
    }
  }

  @Override
  public PacketBuffer createRequest() {
    PacketBuffer buffer = new PacketBuffer();
    buffer.writeByte(this.kind);
    return buffer;
  }

  public void readBuildings(PacketBuffer packetBuffer) {
    this.buildingCount = packetBuffer.readShort();
    if (this.buildings == null) {
      this.buildings = new ArrayList();
    } else {
      this.buildings.clear();
    }

    byte nextGroupIndex = 1;

    for (int i = 0; i < this.buildingCount; ++i) {
      CityItem item = new CityItem();
      item.groupIndex = nextGroupIndex;
      item.index = packetBuffer.readByte();
      item.subCount = packetBuffer.readByte();
      item.subItems = new ArrayList();

      for (int j = 0; j < item.subCount; ++j) {
        ServerInfo info = new ServerInfo();
        info.address = packetBuffer.readString();
        info.label = packetBuffer.readString();
        info.retries = packetBuffer.readInt();
        info.timeout = packetBuffer.readInt();
        item.subItems.add(info);
      }

      item.hasExtra = packetBuffer.readByte();
      if (item.hasExtra == 1) {
        item.extraCount = packetBuffer.readByte();
        item.extraItems = new ArrayList();

        for (int j = 0; j < item.extraCount; ++j) {
          ServerInfo info = new ServerInfo();
          info.address = packetBuffer.readString();
          info.label = packetBuffer.readString();
          info.retries = packetBuffer.readInt();
          info.timeout = packetBuffer.readInt();
          item.extraItems.add(info);
        }
      }

      nextGroupIndex = (byte) (item.index + 1);
      this.buildings.add(item);
    }
  }

  public void readArmies(PacketBuffer packetBuffer) {
    this.armyCount = packetBuffer.readShort();
    if (this.armies == null) {
      this.armies = new ArrayList();
    } else {
      this.armies.clear();
    }

    byte nextGroupIndex = 1;

    for (int i = 0; i < this.armyCount; ++i) {
      CityItem item = new CityItem();
      item.groupIndex = nextGroupIndex;
      item.index = packetBuffer.readByte();
      item.subCount = packetBuffer.readByte();
      item.subItems = new ArrayList();

      for (int j = 0; j < item.subCount; ++j) {
        ServerInfo info = new ServerInfo();
        info.address = packetBuffer.readString();
        info.label = packetBuffer.readString();
        info.retries = packetBuffer.readInt();
        info.timeout = packetBuffer.readInt();
        item.subItems.add(info);
      }

      nextGroupIndex = (byte) (item.index + 1);
      this.armies.add(item);
    }
  }

  public void readTechs(PacketBuffer packetBuffer) {
    this.techCount = packetBuffer.readShort();
    if (this.techs == null) {
      this.techs = new ArrayList();
    } else {
      this.techs.clear();
    }

    for (int index = 0; index < this.techCount; ++index) {
      CityDataPacket.CityItem techItem = new CityDataPacket.CityItem();
      techItem.code = packetBuffer.readInt();
      techItem.label = packetBuffer.readString();
      techItem.subCount = packetBuffer.readByte();
      techItem.subItems = new ArrayList();

      for (int j = 0; j < techItem.subCount; ++j) {
        ServerInfo info = new ServerInfo();
        info.address = packetBuffer.readString();
        info.label = packetBuffer.readString();
        info.retries = packetBuffer.readInt();
        info.timeout = packetBuffer.readInt();
        techItem.subItems.add(info);
      }

      techItem.cost = packetBuffer.readInt();
      techItem.cooldown = packetBuffer.readInt();
      techItem.level = packetBuffer.readByte();
      this.techs.add(techItem);
    }
  }
}
