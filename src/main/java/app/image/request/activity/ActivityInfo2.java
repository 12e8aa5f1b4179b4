/*
 * A plain record of one activity: its id, title, type, value, category, timer state with remaining
 * time, icon, stage, group and status.
 */
package app.image.request.activity;

public class ActivityInfo2 {
    public int activityId;
    public String title;
    public int type;
    public int value;
    public int optionCode;
    public int category;
    public byte kind;
    public boolean hasTimer;
    public long remainingTime;
    public String icon;
    public int stage;
    public int groupId;
    public int status;
}
