package app.image.request.expedition;

/**
 * The march an expedition or ambush is aimed at: its id, the two ends and the time left.
 */
public class AmbushParams {
    public long id;
    public long targetId;
    public int fromX;
    public int fromY;
    public int toX;
    public int toY;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public long remainSeconds;
    public long waitSeconds;
    public long remainingTime;
    public long totalTime;
    public int ambushType;
    public String extraData;
}
