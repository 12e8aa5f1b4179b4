/*
 * One record of the 1024 reply, as BonusInfo reads it; its fields are declared in the same order
 * the reply carries them.
 */
package app.net.game;

public class BonusItem {
    public int type;
    public int status;
    public long deadline;
    public int subType;
    public int level;
    public int value;
    public int percentFlag;
    public int category;
    public int kind;
    public int valueType;
    public int wearing;
    public String color;
    public String name;
    public int playerTitle;
    public int groupId;
    public int selfFlag;
    public int cityId;
    public String description;
    public int deadlineType;
    public long expireTime;
    public long remainTime;
    public int state;
    public int showState;
    public int id;
    /**
     * This is the only byte-wide field, read with readByte, so wire values above 127 come out
     * negative.
     */
    public byte actionType;
    public String actionMessage;
}
