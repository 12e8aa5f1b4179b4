/*
 * Plain holder of a count and a timestamp, with no behavior.
 */
package app.item.model;

public class ItemCount {
    public int count;
    public long timestamp;
}
