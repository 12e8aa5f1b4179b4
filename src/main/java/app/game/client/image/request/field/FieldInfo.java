/*
 * Asks about one field by sending a tile pair and a field pair under protocol 15016. On errorCode
 * 1 it reads a version, a list of timed tasks, a block of owner and capacity values, a queue list,
 * an army list and a final level. Each list is length-prefixed and rebuilt as a new ArrayList, so
 * a zero length leaves it empty and old entries never carry over. A reply with any other errorCode
 * changes nothing.
 */
package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.image.request.field.FieldQueueEntry;
import app.image.request.field.FieldTaskEntry;
import app.net.army.ArmyEntry;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class FieldInfo extends RequestTask {

    public int tileX;
    public int tileY;
    public int fieldX;
    public int fieldY;
    public long version;
    public int taskCount;
    public ArrayList<FieldTaskEntry> tasks = new ArrayList<FieldTaskEntry>();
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
    public ArrayList<FieldQueueEntry> queue = new ArrayList<FieldQueueEntry>();
    public int armyCount;
    public ArrayList<ArmyEntry> armies = new ArrayList<ArmyEntry>();
    public int level;

    public FieldInfo() {
        this.protocolId = 15016;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(tileX);
        request.writeInt(tileY);
        request.writeInt(fieldX);
        request.writeInt(fieldY);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            version = data.readLong();
            // taskCount and armyCount are both stored and used as loop bounds, so for a
            // non-negative count each matches its list's size; the queue length is kept only in a
            // local.
            taskCount = data.readInt();
            tasks = new ArrayList<FieldTaskEntry>();
            for (int i = 0; i < taskCount; i++) {
                FieldTaskEntry item = new FieldTaskEntry();
                item.startTime = data.readLong();
                item.workerCount = data.readInt();
                item.speedLevel = data.readInt();
                tasks.add(item);
            }
            extraOutput = data.readInt();
            homeFlag = data.readInt();
            iconName = data.readString();
            name = data.readString();
            // status is one byte and stays a byte, unlike the ints around it.
            status = data.readByte();
            ownerId = data.readInt();
            ownerName = data.readString();
            ownerLevel = data.readInt();
            ownerAlliance = data.readString();
            capacity = data.readInt();
            usedCount = data.readInt();
            productionRate = data.readDouble();
            int queueCount = data.readInt();
            queue = new ArrayList<FieldQueueEntry>();
            for (int i = 0; i < queueCount; i++) {
                FieldQueueEntry item = new FieldQueueEntry();
                item.type = data.readInt();
                item.value = data.readInt();
                item.info = data.readString();
                // Only a byte of exactly 1 marks an entry as special.
                item.special = data.readByte() == 1;
                queue.add(item);
            }
            armyCount = data.readInt();
            armies = new ArrayList<ArmyEntry>();
            for (int i = 0; i < armyCount; i++) {
                // Army entries use the same field order as the entries in ArmyListData's 15018
                // reply.
                ArmyEntry item = new ArmyEntry();
                item.armyId = data.readInt();
                item.name = data.readString();
                item.commanderName = data.readString();
                item.officerName = data.readString();
                item.iconId = data.readInt();
                item.headId = data.readInt();
                item.headIconId = data.readInt();
                item.state = data.readInt();
                item.status = data.readInt();
                item.load = data.readInt();
                item.logistics = data.readInt();
                item.speed = data.readInt();
                item.weight = data.readDouble();
                armies.add(item);
            }
            // level is read only after the last army, so where it sits depends on every list
            // length before it.
            level = data.readInt();
        }
    }
}
