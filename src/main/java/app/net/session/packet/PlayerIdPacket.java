/*
 * Request task for protocol 11024 whose request is playerId as a single long; the reply body is
 * not read.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 11024
 */
public class PlayerIdPacket extends RequestTask {

    public long playerId;

    public PlayerIdPacket() {
        this.protocolId = 11024;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(this.playerId);
        return request;
    }

}
