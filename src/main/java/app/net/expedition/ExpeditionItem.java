package app.net.expedition;

/**
 * One expedition of the 23001 reply.
 */
public class ExpeditionItem {
    public long id;
    public int state;
    public long remainingTime;
}
