/*
 * Reads a status byte into errorCode and then a long into value, reading the long regardless of
 * the status.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class TimestampPacket2 extends RequestTask {

    public long value;

    public TimestampPacket2() {
        this.protocolId = 26023;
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
