package app.game.client.image.request.troop;

import app.image.request.RequestTask;
import app.wars.core.data.protocol.military.ArmyFactory;
import app.image.request.model.TrainingQueueItem;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.HashMap;

public class ArmyManager extends RequestTask {

    public int targetId;
    public ArrayList<Integer> sortedIds = new ArrayList<Integer>();
    public int buildingId;
    public ArrayList<Integer> cityIds = new ArrayList<Integer>();
    public ArrayList<Integer> factoryIds = new ArrayList<Integer>();
    public ArrayList<Integer> slots = new ArrayList<Integer>();
    public int armyCount;
    public long lastTick;
    public ArrayList<TrainingQueueItem> queue = new ArrayList<TrainingQueueItem>();
    public ArrayList<Integer> typeIds = new ArrayList<Integer>();
    public int activeCount;
    public ArrayList<Integer> armyIds = new ArrayList<Integer>();
    public HashMap<Integer, ArmyFactory> factories = new HashMap<Integer, ArmyFactory>();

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
            int cityIdsCount = data.readInt();
            cityIds = new ArrayList<Integer>();
            for (int i = 0; i < cityIdsCount; i++) {
                cityIds.add(data.readInt());
            }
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
            // one factory per type id, in typeIds order
            factories = new HashMap<Integer, ArmyFactory>();
            for (int i = 0; i < typeIds.size(); i++) {
                ArmyFactory factory = new ArmyFactory();
                factory.typeId = typeIds.get(i);
                factory.count = data.readInt();
                factories.put(factory.typeId, factory);
            }
        }
    }

    /**
     * The factory of that army type, or null.
     */
    public ArmyFactory getFactory(int typeId) {
        return factories.get(typeId);
    }

    public ArmyFactory getArmy(int typeId) {
        return getFactory(typeId);
    }

    public ArmyFactory getLevel(int typeId) {
        return getFactory(typeId);
    }
}
