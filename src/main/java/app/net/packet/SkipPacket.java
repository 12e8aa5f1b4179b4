/*
 * Reads a status byte into errorCode, then reads and discards the one int that follows it.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class SkipPacket extends RequestTask {

    public SkipPacket() {
        this.protocolId = 26014;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.readByte();
        p.readInt();
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
