/*
 * Under protocol 4003 sends the time field as a long and, on a success code of 1, rebuilds the
 * shared queue held by the QueuePacket task GameSession returns for 4001. Every item in the reply
 * is kept, with no duration filter, no trailing flag byte and no placeholder, and the queue is
 * then sorted by type, highest first.
 */
package app.net.city;

import app.net.buffer.PacketBuffer;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.RequestTask;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class SpeedupPacket extends RequestTask {

    public long value;
    /** What the tech queue sets: the queue item's time; it is the value the request sends. */
    public long time;

    public SpeedupPacket() {
        this.protocolId = 4003;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(this.time);

        return request;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if (this.errorCode == 1) {
            int itemCount = buffer.readInt();
            // queue is only assigned in QueuePacket.onResponse, so it is null until that packet
            // has parsed a success reply.
            Vector<QueueItem> queue = ((QueuePacket) GameSession.INSTANCE
                    .createTask(4001)).queue;
            queue.clear();

            int i;
            for (i = 0; i < itemCount; ++i) {
                QueueItem item = new QueueItem();
                item.type = buffer.readByte();
                item.time = buffer.readLong();
                item.level = buffer.readInt();
                item.id = buffer.readInt();
                item.endTime = buffer.readLong();
                item.duration = buffer.readLong();
                item.name = ProtocolTables.getItemName(item.level);
                queue.add(item);
            }

            Collections.sort(queue, new SpeedupComparator());
        }
    }

    /**
     * Types 0, 2, 1 sort to 2, 1, 0; equal types return 0 and keep their read order under the
     * stable Collections.sort.
     */
    public class SpeedupComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return (((QueueItem)lhs)).type > ((QueueItem)rhs).type ? -1
                    : (((QueueItem)lhs)).type == ((QueueItem)rhs).type ? 0 : 1;
        }
    }
}
