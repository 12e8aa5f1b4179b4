/*
 * Builds the 22017 request from activityId and parses its reply into a GatherGroup of goals, each
 * goal a Packet2020 carrying its reward list. The group is stored in groups under the activity id
 * read from the reply. getGroup and its three aliases read that map back but never add to it, so
 * callers see an empty group until a reply for that id has arrived. TaskComparator orders goals by
 * state for display.
 */
package app.game.client.image.request.activity;

import app.game.client.image.request.base.Packet2020;
import app.image.request.ServerInfo;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Request/reply 22017: the goals of one diamond (gather) activity. Each reply is kept per
 * activity id, so the activity centre can load several activities one after another.
 */
public class DiamondActivityData extends RequestTask {

    public int activityId;
    public HashMap<Integer, GatherGroup> groups = new HashMap<Integer, GatherGroup>();

    public DiamondActivityData() {
        this.protocolId = 22017;
    }

    /** The goals of the activity; an activity not loaded yet has none. */
    public GatherGroup getGroup(int id) {
        GatherGroup group = groups.get(id);
        // A missing id yields a new GatherGroup that is not put into the map, so changes made to
        // it are lost and each such call returns a different object.
        return group != null ? group : new GatherGroup();
    }

    public GatherGroup getGoalSet(int id) {
        return getGroup(id);
    }

    public GatherGroup getActivity(int id) {
        return getGroup(id);
    }

    public GatherGroup findGatherGroup(int id) {
        return getGroup(id);
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(activityId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // Only errorCode 1 reads the body; otherwise groups is left as it was. The key is the id
        // read from the reply, not the activityId that was sent, so a reply for 7 replaces only
        // the entry for 7.
        if (errorCode == 1) {
            GatherGroup group = new GatherGroup();
            group.activityId = data.readInt();
            group.description = data.readString();
            group.remaining = data.readInt();
            group.count = data.readInt();
            for (int i = 0; i < group.count; i++) {
                Packet2020 task = new Packet2020();
                task.taskId = data.readInt();
                task.title = data.readString();
                task.state = data.readInt();
                task.progress = data.readLong();
                task.target = data.readLong();
                // rewardCount and giftCount get the same count, which also bounds the reward loop
                // below.
                task.rewardCount = task.giftCount = data.readInt();
                for (int j = 0; j < task.rewardCount; j++) {
                    ServerInfo reward = new ServerInfo();
                    // Each reward takes two strings then two ints, stored in address, label,
                    // retries and timeout in that order.
                    reward.address = data.readString();
                    reward.label = data.readString();
                    reward.retries = data.readInt();
                    reward.timeout = data.readInt();
                    task.rewards.add(reward);
                }
                group.tasks.add(task);
            }
            groups.put(group.activityId, group);
        }
    }

    public static class GatherGroup {
        public int remaining;
        public int activityId;
        public String description;
        public int count;
        public ArrayList<Packet2020> tasks = new ArrayList<Packet2020>();
    }

    /** Unclaimed goals (state 0) before claimed ones. */
    public class TaskComparator implements Comparator<Packet2020> {
        @Override
        public int compare(Packet2020 a, Packet2020 b) {
            // A negative result puts a first: state 0 against state 1 gives -1.
            return a.state - b.state;
        }
    }
}
