/*
 * Stores the response's lone status byte in errorCode; the constructor assigns protocol id 26016
 * and isSpecialTask answers true.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class EmptyPacket extends RequestTask {

    public EmptyPacket() {
        this.protocolId = 26016;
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
