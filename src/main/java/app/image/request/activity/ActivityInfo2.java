package app.image.request.activity;

public class ActivityInfo2 {
    public int activityId;
    public String title;
    public int type;
    public int value;
    public int optionCode;
    public String rightIcon;
    public int category;
    public byte kind;
    public int id;
    public boolean hasTimer;
    public long remainingTime;
    public int redDotValue;
    public boolean countdownEnabled;
    public long countdownMillis;
    public boolean hasCountdown;
    public int subId;
    public boolean showCountdown;
    public String icon;
    public int stage;
    public String iconName;
    public int redDotType;
    public String name;
    public int noticeMode;
    public int noticeValue;
    public int groupId;
    public int status;
}
