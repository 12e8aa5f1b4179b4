/*
 * Requests tasks for groupId with a sortOrder and parses the reply into tasks. When errorCode is
 * 1, the reply is three header ints and taskCount entries, each led by a type byte that picks its
 * layout. After parsing, the list is sorted by taskType. A failed reply leaves the earlier list
 * untouched.
 */
package app.protocol.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskListPacket extends RequestTask {
    public int activeTasks;
    public int groupId;
    public int revision;
    public int sortOrder;
    public int taskCount;
    public List<TaskEntry> tasks;

    /**
     * Compares two TaskEntry objects by taskType as signed bytes, so a wire type above 127 sorts
     * before type 0. It is a raw Comparator and would throw ClassCastException on anything else.
     */
    public class ItemComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return Integer.compare(((TaskEntry) o1).taskType, ((TaskEntry) o2).taskType);
        }
    }

    public TaskListPacket() {
        this.tasks = new ArrayList();
        this.protocolId = 20013;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if (this.errorCode == 1) {
            // Clearing here, inside the errorCode check, means only a successful reply discards
            // the old tasks.
            this.tasks.clear();
            this.revision = buffer.readInt();
            this.activeTasks = buffer.readInt();
            this.taskCount = buffer.readInt();
            for (int i = 0; i < this.taskCount; i++) {
                TaskEntry entry = new TaskEntry();
                entry.taskType = buffer.readByte();
                // Type 5 entries carry only rank, title and subtitle. Their taskId, progress and
                // expireTime stay 0.
                if (entry.taskType == (byte) 5) {
                    entry.rank = buffer.readInt();
                    entry.title = buffer.readString();
                    entry.subtitle = buffer.readString();
                } else {
                    entry.taskId = buffer.readLong();
                    entry.subType = buffer.readByte();
                    // The name string is present only when subType is 0. With any other subType,
                    // status follows the subType byte directly.
                    if (entry.subType == (byte) 0) {
                        entry.taskName = buffer.readString();
                    }
                    entry.status = buffer.readByte();
                    entry.description = buffer.readString();
                    entry.progress = buffer.readInt();
                    entry.target = buffer.readInt();
                    entry.extraLabel = buffer.readString();
                    entry.rewardCount = buffer.readInt();
                    entry.expireTime = buffer.readLong();
                }
                this.tasks.add(entry);
            }
            // Collections.sort is stable, so entries of the same type keep their wire order. For
            // example, types [3,1,3] sort to [1,3,3], and the two 3s keep their original order.
            Collections.sort(this.tasks, new ItemComparator());
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeInt(this.groupId);
        buffer.writeInt(this.sortOrder);
        return buffer;
    }
}
