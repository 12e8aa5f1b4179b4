/*
 * Parses the main city overview under protocol 4001: a build queue followed by a list of cities.
 * Queue items with a duration of 1000 or less are dropped, type 0 items are also copied to
 * idleQueue, and a done placeholder is put in front when no item has type 1, before the queue is
 * sorted. Each city is read as a CityState and named through ProtocolTables, and cities ends
 * ordered as usable, then blocked, then unavailable, each group by ascending id. QueueListPacket
 * and SpeedupPacket later replace the contents of queue in place.
 */
package app.net.city;

import app.net.buffer.PacketBuffer;
import app.image.request.ProtocolTables;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class QueuePacket extends RequestTask {

    public int count;
    public int itemCount;
    public Vector<QueueItem> idleQueue;
    public Vector<QueueItem> queue;
    public ArrayList<CityState> cities;

    public QueuePacket() {
        this.protocolId = 4001;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if (this.errorCode == 1) {
            int hasActive;
            // The leading int is read and not kept.
            buffer.readInt();
            this.itemCount = buffer.readInt();
            this.queue = new Vector();
            this.idleQueue = new Vector();
            int i;
            for (i = 0; i < this.itemCount; ++i) {
                QueueItem item = new QueueItem();
                item.type = buffer.readByte();
                item.time = buffer.readLong();
                item.level = buffer.readInt();
                item.id = buffer.readInt();
                item.endTime = buffer.readLong();
                item.duration = buffer.readLong();
                item.flag = buffer.readByte();
                item.name = ProtocolTables.getItemName(item.level);

                // Short entries are read but not kept
                if (item.duration <= 1000) {
                    --itemCount;
                    --i;
                } else {
                    this.queue.add(item);

                    if (item.type == 0) {
                        this.idleQueue.add(item);
                    }
                }
            }
            hasActive = 0;
            for(i = 0; i < this.queue.size(); ++i) {
                if(this.queue.get(i).type == 1) {
                    hasActive = 1;
                    break;
                }
            }

            // Without an entry of type 1, a placeholder goes in front
            if(hasActive == 0 && this.queue.size() >= 0) {
                QueueItem placeholder = new QueueItem();
                placeholder.type = 0;
                placeholder.done = true;
                this.queue.add(0, placeholder);
            }

            // After sorting, done entries come first, then the rest by type, highest first.
            Collections.sort(this.queue, new QueueComparator());
            this.count = buffer.readInt();
            this.cities = new ArrayList();
            ArrayList<CityState> blockedCities = new ArrayList();
            ArrayList<CityState> unavailableCities = new ArrayList();
            // count keeps the total number of cities read, including blocked and unavailable ones.
            for(i = 0; i < this.count; ++i) {
                CityState city = new CityState(buffer);
                city.name = ProtocolTables.getItemName(city.id);

                if (city.available) {
                    if (city.blocked) {
                        blockedCities.add(city);
                    } else {
                        this.cities.add(city);
                    }
                } else {
                    unavailableCities.add(city);
                }
            }

            // The groups are sorted separately and then joined, so the group outranks the id; for
            // example usable ids 7 and 3 and blocked id 1 give 3, 7, 1.
            Collections.sort(this.cities, new EntryComparator());
            Collections.sort(blockedCities, new EntryComparator());
            Collections.sort(unavailableCities, new EntryComparator());
            this.cities.addAll(blockedCities);
            this.cities.addAll(unavailableCities);
            buffer.readInt();
        }
    }

    /**
     * Returns -1 when only lhs is done and 1 when only rhs is done; otherwise types compare
     * descending, so non-done types 2 and 0 give -1 and 2 comes first. Two done entries compare
     * equal.
     */
    public class QueueComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            int result = -1;
            if(((QueueItem)lhs).done == ((QueueItem)rhs).done
                    && (((QueueItem)lhs).done || ((QueueItem)lhs).type == ((QueueItem)rhs).type)) {
                result = 0;
            } else if(!((QueueItem)lhs).done) {
                if(((QueueItem)rhs).done || ((QueueItem)lhs).type <= ((QueueItem)rhs).type) {
                    result = 1;
                }
            }

            return result;
        }
    }

    /**
     * Orders cities by ascending id.
     */
    public class EntryComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            int result = 0;
            if(((CityState)lhs).id > ((CityState)rhs).id) {
                result = 1;
            }
            else if(((CityState)lhs).id < ((CityState)rhs).id) {
                result = -1;
            }

            return result;
        }
    }
}
