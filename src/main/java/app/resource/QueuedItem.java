/*
 * Wraps a TreasureItem, copying its timestamp at construction and storing the given id as
 * priority.
 */
package app.resource;

import app.image.request.item.TreasureItem;

public class QueuedItem {

    public TreasureItem source;
    public long timestamp;
    public int priority;

    public QueuedItem(TreasureItem entry, int id) {
        source = entry;
        timestamp=entry.timestamp;
        priority=id;
    }

}
