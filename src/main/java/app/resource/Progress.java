package app.resource;

public class Progress {

    /**
     * The shared static instance starts null, and every counter and time starts at zero.
     */
    public static Progress instance = null;
    public int attempts = 0;
    public int failures = 0;
    public long startTime = 0;
    public int current=0;
    public int total=0;
    /** An item use in progress: what it targets and costs, as the 8019 request and reply carry it. */
    public int type;
    public int mode;
    public long targetId;
    public int code;
    public int amount;
    public int state;
    public int cost;
    public int extra;
    public int groupId;
    public int itemId;
}
