/*
 * Builds the 22007 request from activityId and parses each reply into a Group of ActivityEntry
 * goals, each holding its RewardItem rewards. The Group is stored in groups under the id read from
 * the reply. getGroup reads that map and, unlike a plain lookup, inserts an empty Group when the
 * id is missing. A reply therefore replaces whatever Group object was stored, including one that
 * getGroup created.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.image.request.activity.ActivityEntry;
import app.net.buffer.PacketBuffer;
import app.treasure.ui.RewardItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 22007: the goals of one activity (activityId) with their rewards. Each reply is kept under its
 * activity id.
 */
public class Packet22007 extends RequestTask {

    public int activityId;
    public HashMap<Integer, Group> groups = new HashMap<Integer, Group>();

    public Packet22007() {
        this.protocolId = 22007;
    }

    /**
     * The goals last read for that activity; an empty group before any reply.
     */
    public Group getGroup(int id) {
        Group group = groups.get(id);
        if (group == null) {
            group = new Group();
            // Storing the placeholder means repeat calls for an unloaded id return the same
            // object. A later reply puts a new Group, so references held from before no longer see
            // updates.
            groups.put(id, group);
        }
        return group;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(activityId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            Group group = new Group();
            // This id, not the activityId that was sent, chooses the map entry; a reply for 4
            // replaces only key 4.
            int id = data.readInt();
            group.description = data.readString();
            group.count = data.readInt();
            for (int i = 0; i < group.count; i++) {
                ActivityEntry entry = new ActivityEntry();
                entry.title = data.readString();
                entry.progress = data.readInt();
                entry.max = data.readInt();
                entry.claimState = data.readInt();
                entry.rewardIndex = data.readInt();
                entry.rewardCount = data.readInt();
                for (int j = 0; j < entry.rewardCount; j++) {
                    RewardItem reward = new RewardItem();
                    reward.id = data.readInt();
                    reward.name = data.readString();
                    reward.count = data.readInt();
                    reward.type = data.readInt();
                    entry.rewards.add(reward);
                }
                group.items.add(entry);
            }
            groups.put(id, group);
        }
    }

    public static class Group {
        public String description;
        public int count;
        public ArrayList<ActivityEntry> items = new ArrayList<ActivityEntry>();
    }
}
