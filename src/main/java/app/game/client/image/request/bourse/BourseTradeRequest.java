/*
 * Sends a long trade id and an int confirmation with protocol 16008. On success it keeps the
 * string the reply returns.
 */
package app.game.client.image.request.bourse;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class BourseTradeRequest extends RequestTask {

    public long tradeId;
    public int confirmed;
    public String message;

    public BourseTradeRequest() {
        this.protocolId = 16008;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // Only the id and the confirmation go out. The message field is never written into the
        // request.
        request.writeLong(tradeId);
        request.writeInt(confirmed);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // Set only from the reply, and only when errorCode is 1.
            message = data.readString();
        }
    }
}
