package war.victory.client.io.net.map;

/**
 * One march on the world map (15015): from (fromCol, fromRow) to (toCol, toRow) between startTime
 * and endTime.
 */
public class MarchInfo {
    public long id;
    public int x;
    public int y;
    public int info;
    public int detail;
    public int fromCol;
    public int fromRow;
    public int toCol;
    public int toRow;
    public int fromX;
    public int fromY;
    public int toX;
    public int toY;
    public int marchType;
    public int status;
    public int type;
    public int unitType;
    public long startTime;
    public long endTime;
    public long duration;
    public String label = "";
}
