/*
 * Requests troop data for a target and a building by sending targetId, the sortedIds list and
 * buildingId, and parses the reply into id lists, a training queue and one ArmyFactory per troop
 * type. onResponse acts only on errorCode 1. It first reads several count-prefixed int lists, two
 * scalars and the queue, then a typeIds list whose length and order decide how many troop records
 * follow and which type each record belongs to. Each record becomes an ArmyFactory stored in
 * factories under its type id, and getFactory, getArmy and getLevel all read from that map.
 */
package app.game.client.image.request.troop;

import app.image.request.RequestTask;
import app.wars.core.data.protocol.military.ArmyFactory;
import app.image.request.model.TrainingQueueItem;
import app.net.buffer.PacketBuffer;
import game.net.packet.BuffEntry;
import game.net.packet.SkillEntry;
import game.net.packet.TraitEntry;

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
        // sortedIds is written as its size followed by each id, so [3, 1] sends 2, 3, 1 and an
        // empty list sends only 0.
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
            // Each list is replaced by a new one rather than cleared, so references taken from an
            // earlier response keep their old contents; on other error codes every field keeps its
            // previous value.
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
                item.queueId = data.readLong();
                item.iconId = data.readInt();
                item.name = data.readString();
                item.count = data.readInt();
                item.timeLeft = data.readLong();
                item.speedUpFlag = data.readInt();
                queue.add(item);
            }
            // typeIds has its own length prefix, and that length alone decides how many troop
            // records the loop below reads, since no second count is sent.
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
            // one troop record per type id, in typeIds order: name, count held, training time
            // (ms) and population per unit, the attributes, the costs per unit (food, wood, iron,
            // stone, gold) and the traits, buffs and skills it needs
            factories = new HashMap<Integer, ArmyFactory>();
            // Records carry no type id of their own: the i-th record is matched to typeIds.get(i),
            // so reordering typeIds would give every factory the wrong type. A repeated type id
            // lets the later record replace the earlier one in factories.
            for (int i = 0; i < typeIds.size(); i++) {
                ArmyFactory factory = new ArmyFactory();
                factory.typeId = typeIds.get(i);
                factory.armyName = data.readString();
                // One int fills count, armyCount and duration, so all three hold the same value
                // right after parsing.
                factory.count = factory.armyCount = factory.duration = data.readInt();
                factory.trainTime = data.readInt();
                // Likewise, one int sets population, unitCount and minCapacity together.
                factory.population = factory.unitCount = factory.minCapacity = data.readInt();
                factory.life = data.readInt();
                factory.airAttack = data.readInt();
                factory.landAttack = data.readInt();
                factory.seeAttack = data.readInt();
                factory.fortAttack = data.readInt();
                factory.defense = data.readInt();
                factory.range = data.readInt();
                factory.speed = data.readInt();
                factory.aspd = data.readInt();
                factory.burden = data.readInt();
                factory.salaryFood = data.readInt();
                factory.salaryOil = data.readInt();
                factory.fighting = data.readInt();
                // Each of the five cost ints is stored under three names, e.g. a value of 120 sets
                // foodCost, gainCost and requiredA all to 120.
                factory.foodCost = factory.gainCost = factory.requiredA = data.readInt();
                factory.woodCost = factory.steelCost = factory.requiredB = data.readInt();
                factory.ironCost = factory.oilCost = factory.requiredC = data.readInt();
                factory.stoneCost = factory.mineralCost = factory.requiredD = data.readInt();
                factory.goldCost = factory.nucCost = factory.requiredE = data.readInt();
                // Each of the trait, buff and skill lists is sized by a single count byte.
                // TraitEntry and BuffEntry are built straight from the buffer, while each
                // SkillEntry is created first and then decoded.
                factory.traitCount = data.readByte();
                for (int j = 0; j < factory.traitCount; j++) {
                    factory.traits.add(new TraitEntry(data));
                }
                factory.buffCount = data.readByte();
                for (int j = 0; j < factory.buffCount; j++) {
                    factory.buffs.add(new BuffEntry(data));
                }
                factory.skillCount = data.readByte();
                for (int j = 0; j < factory.skillCount; j++) {
                    SkillEntry skill = new SkillEntry();
                    skill.decode(data);
                    factory.skills.add(skill);
                }
                // The three req fields point at the same list objects as traits, buffs and skills,
                // not at copies, so a change to one shows in the other.
                factory.traitReqs = factory.traits;
                factory.buffReqs = factory.buffs;
                factory.skillReqs = factory.skills;
                factories.put(factory.typeId, factory);
            }
        }
    }

    /**
     * The factory of that army type, or null.
     */
    public ArmyFactory getFactory(int typeId) {
        // Returns null for a type id missing from the last parsed response, and also before any
        // such response, since factories starts empty.
        return factories.get(typeId);
    }

    /**
     * getArmy and getLevel only call getFactory, so for the same type id all three return the same
     * object.
     */
    public ArmyFactory getArmy(int typeId) {
        return getFactory(typeId);
    }

    public ArmyFactory getLevel(int typeId) {
        return getFactory(typeId);
    }
}
