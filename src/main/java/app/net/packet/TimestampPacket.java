/*
 * Reads a status byte into errorCode, then a long into value; the long is read whatever the status
 * byte is.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class TimestampPacket extends RequestTask {

    public long value;

    public TimestampPacket() {
        this.protocolId = 26022;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.readByte();
        this.value = p.readLong();
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
