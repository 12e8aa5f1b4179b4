/*
 * Reads one status byte into errorCode and nothing more from the buffer; protocol id is 26019 and
 * the task reports itself special.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class EmptyPacket2 extends RequestTask {

    public EmptyPacket2() {
        this.protocolId = 26019;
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
