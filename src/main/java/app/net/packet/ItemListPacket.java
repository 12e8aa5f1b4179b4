/*
 * Builds up item groups across responses; each response whose status byte is 1 appends one parsed
 * ItemGroup to items.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class ItemListPacket extends RequestTask {

    public ArrayList<ItemGroup> items;

    public ItemListPacket() {
        this.items = new ArrayList<ItemGroup>();
        this.protocolId = 26003;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.readByte();
        // With any other status the rest of the buffer stays unread and items is unchanged.
        if(this.errorCode == 1) {
            this.items.add(new ItemGroup(p));
        }
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
