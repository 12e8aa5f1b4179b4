/*
 * Parses the 22031 reply into groupCount ActivityGroup entries, each given an id equal to its
 * groupId, and creates one empty list per group in groupedActivities. Both containers are replaced
 * on every successful reply, so lists filled earlier are dropped and must be filled again.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.image.request.activity.ActivityGroup;
import app.image.request.activity.ActivityInfo2;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reply 22031: the activity centre groups. The 22001 reply appends each activity to its group's
 * list (groupedActivities), which the menu reads.
 */
public class Packet22031 extends RequestTask {

    public int groupCount;
    public ArrayList<ActivityGroup> groups = new ArrayList<ActivityGroup>();
    public HashMap<Integer, ArrayList<ActivityInfo2>> groupedActivities = new HashMap<Integer, ArrayList<ActivityInfo2>>();

    public Packet22031() {
        this.protocolId = 22031;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            groupCount = data.readInt();
            groups = new ArrayList<ActivityGroup>();
            groupedActivities = new HashMap<Integer, ArrayList<ActivityInfo2>>();
            for (int i = 0; i < groupCount; i++) {
                ActivityGroup item = new ActivityGroup();
                item.groupId = data.readInt();
                item.id = item.groupId;
                item.name = data.readString();
                groups.add(item);
                // A groupId repeated in one reply keeps both entries in groups but only one empty
                // list, since the second put replaces the first.
                groupedActivities.put(item.groupId, new ArrayList<ActivityInfo2>());
            }
        }
    }
}
