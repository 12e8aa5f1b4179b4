package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.image.request.activity.ActivityGroup;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class Packet22031 extends RequestTask {

    public int groupCount;
    public ArrayList<ActivityGroup> groups = new ArrayList<ActivityGroup>();
    public ArrayList<Integer> groupActivities = new ArrayList<Integer>();
    public ArrayList<Integer> groupedActivities = new ArrayList<Integer>();

    public Packet22031() {
        this.protocolId = 22031;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            groupCount = data.readInt();
            groups = new ArrayList<ActivityGroup>();
            for (int i = 0; i < groupCount; i++) {
                ActivityGroup item = new ActivityGroup();
                item.groupId = data.readInt();
                item.id = data.readInt();
                item.name = data.readInt();
                groups.add(item);
            }
            int groupActivitiesCount = data.readInt();
            groupActivities = new ArrayList<Integer>();
            for (int i = 0; i < groupActivitiesCount; i++) {
                groupActivities.add(data.readInt());
            }
            int groupedActivitiesCount = data.readInt();
            groupedActivities = new ArrayList<Integer>();
            for (int i = 0; i < groupedActivitiesCount; i++) {
                groupedActivities.add(data.readInt());
            }
        }
    }
}
