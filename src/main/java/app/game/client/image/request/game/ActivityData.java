package app.game.client.image.request.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class ActivityData extends RequestTask {

    public ArrayList<TaskItem> items = new ArrayList<TaskItem>();
    public int count;
    public String states;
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
                TaskItem item = new TaskItem();
                item.id = data.readInt();
                item.endTime = data.readLong();
                items.add(item);
            }
            count = data.readInt();
            states = data.readString();
            int tasksCount = data.readInt();
            tasks = new ArrayList<TaskItem>();
            for (int i = 0; i < tasksCount; i++) {
                TaskItem item = new TaskItem();
                item.id = data.readInt();
                item.endTime = data.readLong();
                tasks.add(item);
            }
        }
    }

    public static class TaskItem {
        public int id;
        public long endTime;
    }
}
