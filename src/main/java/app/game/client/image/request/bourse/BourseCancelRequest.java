/*
 * Sends one long trade id with protocol 16002 and leaves the reply unparsed.
 */
package app.game.client.image.request.bourse;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class BourseCancelRequest extends RequestTask {

    public long tradeId;

    public BourseCancelRequest() {
        this.protocolId = 16002;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The id is written as a 64-bit long.
        request.writeLong(tradeId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
