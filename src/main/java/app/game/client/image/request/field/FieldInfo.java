package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.net.army.ArmyEntry;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class FieldInfo extends RequestTask {

    public int fieldX;
    public int fieldY;
    public int tileX;
    public int tileY;
    public long version;
    public int taskCount;
    public int tasks;
    public int extraOutput;
    public int homeFlag;
    public String iconName;
    public String name;
    public byte status;
    public int ownerId;
    public String ownerName;
    public int ownerLevel;
    public String ownerAlliance;
    public int capacity;
    public int usedCount;
    public double productionRate;
    public int queue;
    public int armyCount;
    public ArrayList<ArmyEntry> armies = new ArrayList<ArmyEntry>();
    public int level;

    public FieldInfo() {
        this.protocolId = 15016;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(fieldX);
        request.writeInt(fieldY);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            tileX = data.readInt();
            tileY = data.readInt();
            version = data.readLong();
            taskCount = data.readInt();
            tasks = data.readInt();
            extraOutput = data.readInt();
            homeFlag = data.readInt();
            iconName = data.readString();
            name = data.readString();
            status = data.readByte();
            ownerId = data.readInt();
            ownerName = data.readString();
            ownerLevel = data.readInt();
            ownerAlliance = data.readString();
            capacity = data.readInt();
            usedCount = data.readInt();
            productionRate = data.readDouble();
            queue = data.readInt();
            armyCount = data.readInt();
            armies = new ArrayList<ArmyEntry>();
            for (int i = 0; i < armyCount; i++) {
                ArmyEntry item = new ArmyEntry();
                item.commanderName = data.readString();
                item.state = data.readInt();
                item.headIconId = data.readInt();
                item.officerName = data.readString();
                item.armyId = data.readInt();
                item.iconId = data.readInt();
                item.name = data.readString();
                item.load = data.readInt();
                item.logistics = data.readInt();
                armies.add(item);
            }
            level = data.readInt();
        }
    }
}
