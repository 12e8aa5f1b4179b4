package app.image.request.delegation;

/**
 * One delegated march: its two ends, the step it is at and how many runs are done.
 */
public class DelegationEntry {
    public long id;
    public String startIcon;
    public String endIcon;
    public String fromName;
    public int fromX;
    public int fromY;
    public String toName;
    public int toX;
    public int toY;
    public int step;
    public int done;
    public int total;
}
