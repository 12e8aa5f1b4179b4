/*
 * Requests one page of the equipment list for a slot of an officer, using protocol 11044. The
 * request is a byte slot, a long officerId, an int pageIndex and the message string. requestSlots
 * or setSlot stores the first three before createRequest runs. A reply with errorCode 1 replaces
 * slots, and the page numbers are read after the list.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

/**
 * Equipment that fits one slot of an officer (11044), a page at a time; message is a name filter.
 */
public class SlotEquipPacket extends RequestTask {

    /**
     * The slot is sent as a single byte. setSlot narrows an int to fit, so 200 becomes -56.
     */
    public byte slot;
    public long officerId;
    public int pageIndex;
    /**
     * Starts as an empty string, so createRequest always has a non-null string to write.
     */
    public String message = "";
    public ArrayList<Slot> slots = new ArrayList<Slot>();
    public int currentPage;
    public int totalPages;

    public SlotEquipPacket() {
        this.protocolId = 11044;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeByte(slot);
        request.writeLong(officerId);
        request.writeInt(pageIndex);
        request.writeString(message);
        return request;
    }

    /** Asks for page pageIndex of the equipment that fits slot of the officer. */
    public void requestSlots(byte slot, long officerId, int pageIndex) {
        // Only stores the values; nothing is sent here. createRequest reads them later.
        this.slot = slot;
        this.officerId = officerId;
        this.pageIndex = pageIndex;
    }

    public void setSlot(int slot, long officerId, int pageIndex) {
        // The cast keeps the low 8 bits of slot.
        requestSlots((byte) slot, officerId, pageIndex);
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // The count sets how many equipment records follow. Each record has 13 fields, read in
            // the order they are declared in Slot.
            int slotsCount = data.readInt();
            slots = new ArrayList<Slot>();
            for (int i = 0; i < slotsCount; i++) {
                Slot item = new Slot();
                item.iconId = data.readInt();
                item.name = data.readString();
                // quality is read as a byte, unlike the int fields around it.
                item.quality = data.readByte();
                item.defenceBonus = data.readInt();
                item.attackBonus = data.readInt();
                item.logisticsBonus = data.readInt();
                item.knowledgeBonus = data.readInt();
                item.moraleBonus = data.readInt();
                item.requireLevel = data.readInt();
                item.hasSuit = data.readInt();
                item.suitText = data.readString();
                item.equipped = data.readInt();
                item.equipId = data.readInt();
                slots.add(item);
            }
            // These two ints come after all the records, so a wrong count would also misplace the
            // page numbers.
            currentPage = data.readInt();
            totalPages = data.readInt();
        }
    }

    public static class Slot {
        public int iconId;
        public String name;
        public byte quality;
        public int defenceBonus;
        public int attackBonus;
        public int logisticsBonus;
        public int knowledgeBonus;
        public int moraleBonus;
        public int requireLevel;
        public int hasSuit;
        public String suitText;
        public int equipped;
        public int equipId;
    }
}
