/*
 * Sends protocol 2015 with four ints in fixed order (food, steel, oil, then mineral percent) and
 * reads nothing from the reply body.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class AllocationRequest extends RequestTask {

    /**
     * No range or sum check is made here, so whatever the caller sets is sent unchanged.
     */
    public int foodPercent;
    public int steelPercent;
    public int oilPercent;
    public int mineralPercent;

    public AllocationRequest() {
        this.protocolId = 2015;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(foodPercent);
        request.writeInt(steelPercent);
        request.writeInt(oilPercent);
        request.writeInt(mineralPercent);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
