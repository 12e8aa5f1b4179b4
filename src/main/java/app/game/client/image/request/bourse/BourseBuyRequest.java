/*
 * Sends four int amounts with protocol 16004 and leaves the reply unparsed.
 */
package app.game.client.image.request.bourse;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class BourseBuyRequest extends RequestTask {

    public int firstAmount;
    public int secondAmount;
    public int thirdAmount;
    public int fourthAmount;

    public BourseBuyRequest() {
        this.protocolId = 16004;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The amounts go out in field order, first to fourth, so callers must fill them in the
        // position the server expects.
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
