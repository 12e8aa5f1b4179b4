package app.image.request.model;

/**
 * One march (expedition) on the world map, from the 15015 reply: from tile (fromX, fromY) to
 * (toX, toY), x being the column and y the row. type 5 is an ambush on the march targetId;
 * status 0 is going out and 3 coming back. tag, in tagColor, is the text over its timer.
 */
public class ExpeditionInfo {
    public long id;
    public long ownerId;
    public String playerName = "";
    public String allianceName = "";
    public int relation;
    public int type;
    public int marchType;
    public int marchState;
    public int status;
    public int viewFlag;
    public long targetId = -1;
    public int fromX;
    public int fromY;
    public int toX;
    public int toY;
    public long startTime;
    public long endTime;
    public long totalSeconds;
    public long remainingSeconds;
    public long remainSeconds;
    public int unitType;
    public int groupCount;
    public int colorIndex;
    public String tag = "";
    public String tagColor = "#FFFFFF";
    public String extraData;
}
