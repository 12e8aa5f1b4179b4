/*
 * Reads a status byte into errorCode, then reads and discards one trailing long.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class ResultPacket extends RequestTask {

    public ResultPacket() {
        this.protocolId = 26026;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.readByte();
        p.readLong();
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
