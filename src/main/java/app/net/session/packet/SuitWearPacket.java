/*
 * Asks protocol 11049 for the suits of officerId, sent as a long. On errorCode 1 it reads a count
 * and then that many records into RewardItem objects.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.treasure.ui.RewardItem;

import java.util.ArrayList;

/**
 * The suits an officer can activate (11049): one entry a suit, with its id, name and description.
 */
public class SuitWearPacket extends RequestTask {

    public long officerId;
    public int itemCount;
    public ArrayList<RewardItem> items = new ArrayList<RewardItem>();

    public SuitWearPacket() {
        this.protocolId = 11049;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(officerId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // itemCount keeps the count from the reply and matches items.size() after the loop.
            itemCount = data.readInt();
            items = new ArrayList<RewardItem>();
            for (int i = 0; i < itemCount; i++) {
                // Each record is an int id, then a name string, then a description string. Other
                // RewardItem fields are not set here.
                RewardItem item = new RewardItem();
                item.itemId = data.readInt();
                item.name = data.readString();
                item.description = data.readString();
                items.add(item);
            }
        }
    }
}
