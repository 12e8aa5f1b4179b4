/*
 * Uses protocol 2013 for the same request and reply layout as Packet2010: one long goes out, and
 * on errorCode 1 a capacity, an army count, a cooldown and that many ItemInfo rows come back. The
 * rows replace the armies list, which getArmies returns.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import game.net.packet.ItemInfo;

import java.util.ArrayList;

public class Packet2013 extends RequestTask {

    public long heartbeat;
    public int capacity;
    public int armyCount;
    public long cooldown;
    public ArrayList<ItemInfo> armies = new ArrayList<ItemInfo>();

    /**
     * Held while a defence list is read or changed.
     */
    public static final Object LOCK = new Object();

    public Packet2013() {
        this.protocolId = 2013;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(heartbeat);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            capacity = data.readInt();
            // Also the number of rows read below; 0 leaves armies as a new empty list.
            armyCount = data.readInt();
            cooldown = data.readLong();
            // A new list per reply, so callers holding the previous list see the rows from before.
            armies = new ArrayList<ItemInfo>();
            for (int i = 0; i < armyCount; i++) {
                ItemInfo item = new ItemInfo();
                item.typeId = data.readInt();
                item.title = data.readString();
                item.level = data.readInt();
                item.quantity = data.readInt();
                item.flags = data.readInt();
                armies.add(item);
            }
        }
    }

    public ArrayList<ItemInfo> getArmies() {
        // Returns the live field rather than a copy, until the next reply swaps in a new list.
        return armies;
    }
}
