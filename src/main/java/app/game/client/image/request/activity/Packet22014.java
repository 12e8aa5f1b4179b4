/*
 * Builds the 22014 request from activityId and targetId and parses each reply into an ExchangeList
 * of Exchange entries, each carrying the Material list it consumes. The list is stored in
 * activities under the id read from the reply, replacing any earlier entry for that id.
 * getActivity reads that map back and inserts an empty ExchangeList for an id that has no reply
 * yet.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 22014: the exchanges of one activity (activityId), each trading materials for a reward. Each
 * reply is kept under its activity id.
 */
public class Packet22014 extends RequestTask {

    public int activityId;
    public int targetId;
    public HashMap<Integer, ExchangeList> activities = new HashMap<Integer, ExchangeList>();

    public Packet22014() {
        this.protocolId = 22014;
    }

    /**
     * The exchanges last read for that activity; an empty list before any reply.
     */
    public ExchangeList getActivity(int id) {
        ExchangeList list = activities.get(id);
        if (list == null) {
            list = new ExchangeList();
            // Later calls get this inserted placeholder back until a reply puts a new ExchangeList
            // under the same id; objects held from before then go stale.
            activities.put(id, list);
        }
        return list;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(activityId);
        request.writeInt(targetId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            ExchangeList list = new ExchangeList();
            // The map key comes from the reply, not from the activityId that was sent; a reply
            // carrying 9 replaces only the entry for 9.
            int id = data.readInt();
            list.description = data.readString();
            list.count = data.readInt();
            for (int i = 0; i < list.count; i++) {
                Exchange exchange = new Exchange();
                exchange.id = data.readInt();
                exchange.rewardName = data.readString();
                exchange.rewardCount = data.readInt();
                exchange.rewardIcon = data.readInt();
                // rewardDescription is read before usedTimes and maxTimes, an order that differs
                // from the field declarations. The wire order is the one that counts.
                exchange.rewardDescription = data.readString();
                exchange.usedTimes = data.readInt();
                exchange.maxTimes = data.readInt();
                // materialCount bounds the material loop; a count of zero leaves materials empty.
                exchange.materialCount = data.readInt();
                for (int j = 0; j < exchange.materialCount; j++) {
                    Material material = new Material();
                    material.itemId = data.readInt();
                    // kind is read as a single byte, unlike the int-sized ids and counts around
                    // it, so it consumes only one byte of the buffer.
                    material.kind = data.readByte();
                    material.name = data.readString();
                    material.iconId = data.readInt();
                    material.description = data.readString();
                    material.requiredCount = data.readInt();
                    material.ownedCount = data.readInt();
                    exchange.materials.add(material);
                }
                list.exchanges.add(exchange);
            }
            activities.put(id, list);
        }
    }

    public static class ExchangeList {
        public String description;
        public int count;
        public ArrayList<Exchange> exchanges = new ArrayList<Exchange>();
    }

    public static class Exchange {
        public int id;
        public String rewardName;
        public int rewardCount;
        public int rewardIcon;
        public int usedTimes;
        public int maxTimes;
        public String rewardDescription;
        public int materialCount;
        public ArrayList<Material> materials = new ArrayList<Material>();
    }

    public static class Material {
        public int itemId;
        public byte kind;
        public String name;
        public int iconId;
        public String description;
        public int requiredCount;
        public int ownedCount;
    }
}
