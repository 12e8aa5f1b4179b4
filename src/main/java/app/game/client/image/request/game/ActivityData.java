/*
 * Under protocol 1015, with no request body, reads on errorCode 1 two length-prefixed lists of the
 * same TaskItem record with a count int between them, decoding each record through readTaskItem.
 */
package app.game.client.image.request.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class ActivityData extends RequestTask {

    // The player's timed states (PlayerInfoView lists name and end time).
    public ArrayList<TaskItem> items = new ArrayList<TaskItem>();
    public int count;
    public ArrayList<TaskItem> tasks = new ArrayList<TaskItem>();

    public ActivityData() {
        this.protocolId = 1015;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int itemsCount = data.readInt();
            items = new ArrayList<TaskItem>();
            for (int i = 0; i < itemsCount; i++) {
                items.add(readTaskItem(data));
            }
            // count sits between the two lists and is the length of neither; tasks has its own
            // prefix read next.
            count = data.readInt();
            int tasksCount = data.readInt();
            tasks = new ArrayList<TaskItem>();
            for (int i = 0; i < tasksCount; i++) {
                tasks.add(readTaskItem(data));
            }
        }
    }

    /**
     * Shared by both loops, so both lists use one layout: a long end time, taskId, protocolId and
     * then a name. This protocolId belongs to the item, not to the request.
     */
    private static TaskItem readTaskItem(PacketBuffer data) {
        TaskItem item = new TaskItem();
        item.endTime = data.readLong();
        item.taskId = data.readInt();
        item.protocolId = data.readInt();
        item.name = data.readString();
        // PrilaTecWindow looks a state up by id, OccupiedZoneDialog2 by taskId: one value.
        item.id = item.taskId;
        return item;
    }

    public static class TaskItem {
        public int id;
        public long endTime;
        public int taskId;
        public int protocolId;
        public String name;
    }
}
