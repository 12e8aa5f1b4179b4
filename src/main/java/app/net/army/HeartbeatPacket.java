/*
 * Under protocol 10004 defines no request body of its own, and on a success code of 1 reads and
 * discards a single byte of the reply.
 */
package app.net.army;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class HeartbeatPacket extends RequestTask {

    public HeartbeatPacket() {
        this.protocolId = 10004;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if(this.errorCode == 1) {
            buffer.readByte();
        }
    }
}
