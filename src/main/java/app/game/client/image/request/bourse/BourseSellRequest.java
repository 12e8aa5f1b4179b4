/*
 * Sends four int amounts with protocol 16003 and leaves the reply unparsed.
 */
package app.game.client.image.request.bourse;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class BourseSellRequest extends RequestTask {

    public int firstAmount;
    public int secondAmount;
    public int thirdAmount;
    public int fourthAmount;

    public BourseSellRequest() {
        this.protocolId = 16003;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The amounts are written first to fourth. The body has the same layout as the buy request
        // and differs only in protocol id.
        request.writeInt(firstAmount);
        request.writeInt(secondAmount);
        request.writeInt(thirdAmount);
        request.writeInt(fourthAmount);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
