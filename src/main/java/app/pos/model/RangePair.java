/*
 * Pairs two public long fields, a start and an end, with no behavior of its own.
 */
package app.pos.model;

public class RangePair {

    public long rangeStart;

    public long rangeEnd;
}
