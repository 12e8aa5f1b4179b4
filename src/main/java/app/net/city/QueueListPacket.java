/*
 * Sends type and count as two ints under protocol 4002 and, on success, rewrites the shared queue
 * held by the QueuePacket task GameSession returns for 4001. Items are read without QueuePacket's
 * trailing flag byte, all of them are kept and no placeholder is added; the queue is then sorted
 * by type, highest first.
 */
package app.net.city;

import app.net.buffer.PacketBuffer;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.RequestTask;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class QueueListPacket extends RequestTask {
    public int type;
    public int count;

    public QueueListPacket() {
        this.protocolId = 4002;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(this.type);
        request.writeInt(this.count);

        return request;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if (this.errorCode == 1) {
            int itemCount = buffer.readInt();
            // queue is only assigned in QueuePacket.onResponse, so that packet must have handled a
            // success reply first or clear() is called on null.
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

            // Example: types 0, 2, 1 end up as 2, 1, 0; equal types compare as 0 and keep their
            // read order, since Collections.sort is stable.
            Collections.sort(queue, new QueueDescComparator());
        }
    }

    public class QueueDescComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            int result = ((QueueItem)lhs).type > ((QueueItem)rhs).type
                    ? -1 : (((QueueItem)lhs).type == ((QueueItem)rhs).type ? 0 : 1);

            return result;
        }
    }
}
