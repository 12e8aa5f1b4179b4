/*
 * Reads a single status byte from the response into errorCode and reads nothing else, under
 * protocol id 26006.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class AckPacket extends RequestTask {

    public AckPacket() {
        this.protocolId = 26006;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.readByte();
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
