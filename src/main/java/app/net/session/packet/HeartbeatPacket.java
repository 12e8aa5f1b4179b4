/*
 * Request task for protocol 11003 that sets only its protocol id and ignores any reply body.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 11003
 */
public class HeartbeatPacket extends RequestTask {

    public HeartbeatPacket() {
        this.protocolId = 11003;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }

}
