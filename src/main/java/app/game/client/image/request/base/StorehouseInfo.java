/*
 * Reads the storehouse state for protocol 2014: one long capacity followed by four int
 * percentages, parsed only when errorCode is 1.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class StorehouseInfo extends RequestTask {

    public long capacity;
    public int foodPercent;
    public int oilPercent;
    public int steelPercent;
    public int mineralPercent;

    public StorehouseInfo() {
        this.protocolId = 2014;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // The capacity is 64-bit and comes first. The four percentages follow in the order
            // food, oil, steel, mineral.
            capacity = data.readLong();
            foodPercent = data.readInt();
            oilPercent = data.readInt();
            steelPercent = data.readInt();
            mineralPercent = data.readInt();
        }
    }
}
