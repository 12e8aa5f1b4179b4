/*
 * On status byte 1, reads a slot id and type, records the id as selectedSlot, and adds the slot to
 * the EventDispatcher's pending queue, which is then dispatched at once. Unlike the other tasks
 * here, isSpecialTask is not overridden.
 */
package app.net.packet;

import android.util.SparseArray;
import android.util.SparseIntArray;
import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import app.core.ui.EventDispatcher;

public class SlotListPacket extends RequestTask {

    public int selectedSlot;

    public SparseIntArray slotCounts;

    public SparseArray<SlotEntry> slots;

    public SlotListPacket() {
        slots = new SparseArray<SlotEntry>();
        slotCounts = new SparseIntArray();
        protocolId = 26001;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.readByte();
        if(this.errorCode == 1) {
            SlotEntry slot = new SlotEntry();
            slot.slotId = p.readInt();
            slot.slotType = p.readByte();
            selectedSlot = slot.slotId;
            // Only ids 0 and 7 are kept in slots, each with count 1; other ids still reach the
            // dispatcher but are not stored.
            if(selectedSlot == 0 || selectedSlot == 7) {
                this.slots.put(selectedSlot, slot);
                this.slotCounts.put(selectedSlot, 1);
            }
            EventDispatcher dispatcher = EventDispatcher.instance;
            dispatcher.pendingEvents.add(slot);
            dispatcher.dispatchPending();
        }
    }

}
