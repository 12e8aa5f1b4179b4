/*
 * Pairs an officer id with a short index; it holds data and has no behaviour.
 */
package app.image.request.troop;

public class CommandEntry {
    public int officerId;
    public short index;
}
