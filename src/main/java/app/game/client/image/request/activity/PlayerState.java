/*
 * Exchanges protocol 22001: the request sends active as one byte, and the reply overwrites active,
 * progress, an optional running activity in activityInfo, and the activities list. Because active
 * is both sent and overwritten, the next request repeats the value the last reply gave unless a
 * caller changes it first. Each successful reply builds a new activities list of ActivityInfo2
 * entries.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.image.request.activity.ActivityInfo2;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class PlayerState extends RequestTask {

    public boolean active;
    public String progress;
    public ActivityInfo2 activityInfo;
    public ArrayList<ActivityInfo2> activities = new ArrayList<ActivityInfo2>();

    public PlayerState() {
        this.protocolId = 22001;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // true is sent as 1 and false as 0.
        request.writeByte((byte) (active ? 1 : 0));
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // the wheel's state: 1 while it is on (the HUD shows its entry)
            active = data.readByte() == 1;
            progress = data.readString();
            // The running activity (a flag, then its id, timer flag and time left), read by the war
            // reward page and ReconnectTask; null when the flag is 0.
            activityInfo = null;
            // Setting activityInfo to null before this check keeps an earlier reply's activity
            // from surviving a reply without one; any flag value other than 1 counts as absent.
            if (data.readByte() == 1) {
                activityInfo = new ActivityInfo2();
                activityInfo.activityId = data.readInt();
                activityInfo.hasTimer = data.readByte() == 1;
                activityInfo.remainingTime = data.readLong();
            }
            int count = data.readInt();
            activities = new ArrayList<ActivityInfo2>();
            for (int i = 0; i < count; i++) {
                ActivityInfo2 info = new ActivityInfo2();
                info.activityId = data.readInt();
                info.groupId = data.readInt();
                info.category = data.readInt();
                info.kind = data.readByte();
                info.status = data.readInt();
                info.title = data.readString();
                info.icon = data.readString();
                info.type = data.readInt();
                info.value = data.readInt();
                info.optionCode = data.readInt();
                info.stage = data.readInt();
                // Only a byte equal to 1 sets hasTimer; 0 or any other value leaves it false.
                info.hasTimer = data.readByte() == 1;
                info.remainingTime = data.readLong();
                activities.add(info);
            }
        }
    }
}
