/*
 * Sets errorCode to 1 without reading a status byte, then reads and discards two longs.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class PairPacket extends RequestTask {

    public PairPacket() {
        this.protocolId = 26009;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = 1;
        p.readLong();
        p.readLong();
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
