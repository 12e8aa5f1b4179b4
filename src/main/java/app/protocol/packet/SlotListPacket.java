/*
 * Requests a page of slots for slotIndex and fills slots with ShopItem layout-2 records. The
 * request is a constant byte 10, slotIndex and mode, plus a sub-range only when mode is 1. setSlot
 * picks a slot and resets the request to the short form.
 */
package app.protocol.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class SlotListPacket extends RequestTask {
    public byte mode;
    public int slotIndex;
    public int subIndex;
    public int subCount;
    public int rows;
    public int columns;
    public int listSize;
    public ArrayList<ShopItem> slots;

    public SlotListPacket() {
        this.protocolId = 20002;
        this.slots = new ArrayList();
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if (this.errorCode == 1) {
            // The reply starts with a byte that is consumed and not stored.
            buffer.readByte();
            this.rows = buffer.readInt();
            this.columns = buffer.readInt();
            this.listSize = buffer.readInt();
            // The list is cleared only on errorCode 1, so a failed reply keeps the previous slots.
            this.slots.clear();
            for (int i = 0; i < this.listSize; i++) {
                this.slots.add(new ShopItem(buffer, 2));
            }
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeByte((byte) 10);
        buffer.writeInt(this.slotIndex);
        buffer.writeByte(this.mode);
        // When mode is not 1, subIndex and subCount are not written even if set.
        if (this.mode == (byte) 1) {
            buffer.writeInt(this.subIndex);
            buffer.writeInt(this.subCount);
        }
        return buffer;
    }

    /**
     * Setting mode to 0 drops any sub-range chosen earlier from the next request.
     */
    public void setSlot(int value) {
        this.slotIndex = value;
        this.mode = (byte) 0;
    }
}
