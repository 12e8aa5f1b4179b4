package app.chat.model;

/**
 * Parameters of a battle report share request.
 */
public class BattleReportData {

    /**
     * Sent as the 1008 packet's kind; reportId goes out as time, reportCount as count.
     */
    public byte reportType;

    public long reportId;

    /** Text inserted into the share message. */
    public String reportText;

    public int reportCount;

}
