/*
 * Holds one kind byte and int value pair, filled by SlotInfo and written out by SlotEntry.
 */
package app.protocol.group;

public class SlotTag {
    public byte kind;
    public int value;
    public SlotTag() {

    }
}
