/*
 * Holds one slot's id and type byte as read by SlotListPacket.
 */
package app.net.packet;

public class SlotEntry {
    public int slotId;

    public byte slotType;
}
