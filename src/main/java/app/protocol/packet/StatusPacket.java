/*
 * Reads one state byte when errorCode is 1. Otherwise state keeps its earlier value. No request
 * body is built here.
 */
package app.protocol.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class StatusPacket extends RequestTask {
    public byte state;

    public StatusPacket() {
        this.protocolId = 20001;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if (this.errorCode == 1) {
            this.state = buffer.readByte();
        }
    }
}
