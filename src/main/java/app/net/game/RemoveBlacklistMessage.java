/*
 * Sends playerId as a long under protocol 1021. onResponse reads nothing, so no field records the
 * result.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class RemoveBlacklistMessage extends RequestTask {

    public long playerId;

    public RemoveBlacklistMessage() {
        this.protocolId = 1021;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(playerId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
