package app.game.client.image.request.troop;

import app.image.request.RequestTask;
import app.image.request.model.TrainingQueueItem;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class ArmyManager extends RequestTask {

    public int targetId;
    public ArrayList<Integer> sortedIds = new ArrayList<Integer>();
    public int buildingId;
    public int cityIds;
    public ArrayList<Integer> factoryIds = new ArrayList<Integer>();
    public ArrayList<Integer> slots = new ArrayList<Integer>();
    public int armyCount;
    public long lastTick;
    public ArrayList<TrainingQueueItem> queue = new ArrayList<TrainingQueueItem>();
    public ArrayList<Integer> typeIds = new ArrayList<Integer>();
    public int activeCount;
    public ArrayList<Integer> armyIds = new ArrayList<Integer>();
    public int trainingQueue;

    public ArmyManager() {
        this.protocolId = 3006;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(targetId);
        request.writeInt(sortedIds.size());
        for (int i = 0; i < sortedIds.size(); i++) {
            request.writeInt(sortedIds.get(i));
        }
        request.writeInt(buildingId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            cityIds = data.readInt();
            int factoryIdsCount = data.readInt();
            factoryIds = new ArrayList<Integer>();
            for (int i = 0; i < factoryIdsCount; i++) {
                factoryIds.add(data.readInt());
            }
            int slotsCount = data.readInt();
            slots = new ArrayList<Integer>();
            for (int i = 0; i < slotsCount; i++) {
                slots.add(data.readInt());
            }
            armyCount = data.readInt();
            lastTick = data.readLong();
            int queueCount = data.readInt();
            queue = new ArrayList<TrainingQueueItem>();
            for (int i = 0; i < queueCount; i++) {
                TrainingQueueItem item = new TrainingQueueItem();
                item.timeLeft = data.readLong();
                queue.add(item);
            }
            int typeIdsCount = data.readInt();
            typeIds = new ArrayList<Integer>();
            for (int i = 0; i < typeIdsCount; i++) {
                typeIds.add(data.readInt());
            }
            activeCount = data.readInt();
            int armyIdsCount = data.readInt();
            armyIds = new ArrayList<Integer>();
            for (int i = 0; i < armyIdsCount; i++) {
                armyIds.add(data.readInt());
            }
            trainingQueue = data.readInt();
        }
    }
}
