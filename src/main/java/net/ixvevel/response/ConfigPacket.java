/*
 * Sends sequence, a fixed 10 and the mode byte, then decodes the reply's version, stage id and
 * slot list.
 */
package net.ixvevel.response;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import java.util.ArrayList;

public class ConfigPacket extends RequestTask {
    public int sequence;
    /**
     * Defaults to 1 and is overwritten by each successful reply.
     */
    public int version = 1;
    public byte mode = 0;
    public int stageId;
    public ArrayList<SlotData> slots;
    public int slotCount;
    public int selectedIndex = -1;
    /** The row the rank list highlights; the screens set and read it under this name. */
    public int cursor = -1;

    public ConfigPacket() {
        protocolId = 24006;
    }

    @Override    public void onResponse(PacketBuffer buf) {
        if (this.errorCode == 1) {
            version = buf.readInt();
            stageId = buf.readInt();
            slotCount = buf.readInt();
            // A new list replaces the old one on each successful reply. slots stays null until the
            // first one, and a slotCount of zero or less gives an empty list.
            this.slots = new ArrayList<>();
            for (int i = 0; i < slotCount; i++) {
                SlotData slot = new SlotData();
                slot.read(buf);
                this.slots.add(slot);
            }
        }
    }

    @Override    public PacketBuffer createRequest() {
        PacketBuffer buf = new PacketBuffer();
        buf.writeInt(sequence);
        buf.writeInt(10);
        buf.writeByte(mode);
        return buf;
    }
}
