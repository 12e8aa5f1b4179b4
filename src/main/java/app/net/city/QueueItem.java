/*
 * One entry of the build queue kept in QueuePacket.queue.
 */
package app.net.city;

public class QueueItem {
    public byte type;
    public long time;
    public int level;
    public int id;
    public long endTime;
    public long duration;
    public boolean done;
    public String name;
    public byte flag;

    public QueueItem() {
        super();
        // done is set true only for the placeholder QueuePacket inserts; items read from a reply
        // keep false.
        this.done = false;
    }
}
