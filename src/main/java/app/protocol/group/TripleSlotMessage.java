/*
 * Protocol 29002 request that always writes three slots and ignores the reply.
 */
package app.protocol.group;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class TripleSlotMessage extends RequestTask {
    // Request parameters
    public ArrayList<SlotEntry> slots;

    public TripleSlotMessage() {
        this.protocolId = 29002;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer pb = new PacketBuffer();

        for(int i = 0; i < 3; ++i) {
            // Slots missing because the list is null or short are padded with the same -1 id and
            // zero count that an empty SlotEntry writes; slots past the third are not sent.
            if (this.slots!=null && this.slots.size() > i) {
                slots.get(i).write(pb);
            } else {
                pb.writeLong(-1L);
                pb.writeByte((byte) 0);
            }

        }

        return  pb;
    }

    @Override
    public void onResponse(app.net.buffer.PacketBuffer buf) {
    }
}
