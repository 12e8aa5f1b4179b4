/*
 * Holder for one task row. TaskListPacket fills either the short form (rank, title, subtitle for
 * type 5) or the long form. The long form is id, subType, optional name, status, description,
 * progress, target, label, reward count and expire time.
 */
package app.protocol.packet;

public class TaskEntry {
    public String description;
    public long expireTime;
    public String extraLabel;
    public int progress;
    public int rank;
    public int rewardCount;
    public byte status;
    public int target;
    public String taskName;
    public byte taskType;
    public long taskId;
    public String title;
    public byte subType;
    public String subtitle;

    public TaskEntry() {
    }

    /**
     * Sets every field except expireTime, which stays 0 when an entry is built this way.
     */
    public TaskEntry(long taskId, byte taskType, byte subType, String taskName, byte status, String description, int progress, int target, String extraLabel, int rewardCount, int rank, String title, String subtitle) {
        this.taskId = taskId;
        this.taskType = taskType;
        this.subType = subType;
        this.taskName = taskName;
        this.status = status;
        this.description = description;
        this.progress = progress;
        this.target = target;
        this.extraLabel = extraLabel;
        this.rewardCount = rewardCount;
        this.rank = rank;
        this.title = title;
        this.subtitle = subtitle;
    }
}
