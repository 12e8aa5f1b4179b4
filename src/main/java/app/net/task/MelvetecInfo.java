package app.net.task;

/**
 * One stratagem in effect: its icon, name, type and value, and the time it has left.
 */
public class MelvetecInfo {
    public int iconId;
    public String name;
    public int type;
    public int value;
    public long remainTime;
    public long remainMillis;
}
