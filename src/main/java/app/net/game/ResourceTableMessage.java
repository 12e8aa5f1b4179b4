/*
 * Decodes the protocol 1035 resource table into resources, keyed by resource id. When more than
 * one row arrives, it rebuilds the map as a LinkedHashMap in ascending sortKey order using
 * ResourceOrderComparator. sortKey is a row's modifiedTime minus the current server time, and it
 * is also the gift's time left, so rows with the least time left come first. indexOfFirstEntry
 * then picks one row by a different ranking and reports that row's position in the stored order;
 * getTriggerGiftId passes this position on. The request itself is one fixed string.
 */
package app.net.game;

import ui.ServerTimeView;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.treasure.ui.RewardItem;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

public class ResourceTableMessage extends RequestTask {

    public int count;
    public HashMap<Long, ResourceInfo> resources;
    public static boolean resourcesLoaded;
    public static boolean resourcesReady;

    public ResourceTableMessage() {
        this.protocolId = 1035;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // The map is reused across replies and cleared, so rows from an earlier reply never
        // linger. After a sort the map is a LinkedHashMap, which keeps insertion order for the new
        // rows.
        if(this.resources == null) {
            this.resources = new HashMap<Long, ResourceInfo>();
        } else {
            this.resources.clear();
        }
        count = data.readInt();
        for(int i = 0; i < count; ++i) {
            ResourceInfo resource = new ResourceInfo();
            resource.resourceId = data.readLong();
            resource.resourceUrl = data.readString();
            resource.resourcePath = data.readString();
            resource.resourceHash = data.readString();
            resource.sizeBytes = data.readLong();
            resource.modifiedTime = data.readLong();
            // For example, a modifiedTime of 1,000,000 with a server time of 940,000 gives a
            // sortKey and remainingMillis of 60,000. A time already passed gives a negative value.
            resource.sortKey = resource.modifiedTime - ServerTimeView.currentServerTime();
            resource.giftId = resource.resourceId;
            resource.remainingMillis = resource.sortKey;
            resource.widthPx = data.readInt();
            resource.heightPx = data.readInt();
            resource.ratioText = data.readString();
            // For text that is not a number, Float.parseFloat throws NumberFormatException, which
            // ends onResponse with the map only partly filled.
            resource.ratio = Float.parseFloat(resource.ratioText);
            // This int is read and dropped to keep the following fields aligned.
            data.readInt();
            resource.subCount = data.readInt();
            resource.subResources = new ArrayList<RewardItem>();
            for(int k = 0; k < resource.subCount; ++k) {
                RewardItem rewardItem = new RewardItem();
                rewardItem.rewardId = data.readInt();
                rewardItem.name = data.readString();
                rewardItem.icon = data.readString();
                rewardItem.quantity = data.readInt();
                rewardItem.extra = data.readInt();
                resource.subResources.add(rewardItem);
            }
            // A repeated resource id replaces the earlier row, even though count still includes
            // it.
            this.resources.put(resource.resourceId, resource);
        }
        // With zero or one row the map is left as filled, without a sort.
        if(count > 1) {
            Set entrySet = this.resources.entrySet();
            ArrayList entryList = new ArrayList(entrySet);
            Collections.sort(entryList, new ResourceOrderComparator(this));
            LinkedHashMap sortedMap = new LinkedHashMap();
            Iterator iter = entryList.iterator();
            while(iter.hasNext()) {
                Entry entry = (Entry) iter.next();
                sortedMap.put(entry.getKey(), entry.getValue());
            }
            this.resources = sortedMap;
        }
    }

    /** The gift tab to open by itself: the same choice as indexOfFirstEntry. */
    public int getTriggerGiftId() {
        return indexOfFirstEntry();
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeString("002004000");
        return buffer;
    }

    public int indexOfFirstEntry() {
        // Needs at least one decoded reply first, because resources starts out null.
        if(resources.size() == 0) {
            return -1;
        } else {
            Set entryList = resources.entrySet();
            ArrayList all = new ArrayList();
            all.addAll(entryList);
            // Ranks rows by larger sizeBytes first and breaks ties by larger ratio. For example,
            // rows (5, 1.5) and (5, 2.0) put the 2.0 row first.
            Collections.sort(all, new Comparator() {
                public int compare(Object obj1, Object obj2) {
                    Entry thisEntry = (Entry) obj1;
                    Entry thatEntry = (Entry) obj2;
                    if(((ResourceInfo) thisEntry.getValue()).sizeBytes - ((ResourceInfo) thatEntry.getValue()).sizeBytes > 0) {
                        return -1;
                    } else if(((ResourceInfo) thisEntry.getValue()).sizeBytes - ((ResourceInfo) thatEntry.getValue()).sizeBytes >= 0) {
                        return ((ResourceInfo) thisEntry.getValue()).ratio - ((ResourceInfo) thatEntry.getValue()).ratio > 0.0F ? -1 : (((ResourceInfo) thisEntry.getValue()).ratio
                            - ((ResourceInfo) thatEntry.getValue()).ratio < 0.0F ? 1 : 0);
                    } else {
                        return 1;
                    }
                }
            });
            LinkedHashMap sortedMap = new LinkedHashMap();
            Iterator iter = all.iterator();
            while(iter.hasNext()) {
                Entry entry = (Entry) iter.next();
                sortedMap.put(entry.getKey(), entry.getValue());
            }
            // The top-ranked row's position is then looked up in the map's own iteration order,
            // which is sortKey order when more than one row arrived. For example, if that row is
            // third there, the result is 2.
            ResourceInfo result = (ResourceInfo) sortedMap.values().toArray()[0];
            for(int i = 0; i < resources.values().toArray().length; ++i) {
                if(((ResourceInfo) resources.values().toArray()[i]).resourceId == result.resourceId) {
                    return i;
                }
            }
            return 0;
        }
    }
}
