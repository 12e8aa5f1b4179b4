/*
 * Reads only a status byte into errorCode; nothing else in the response is parsed.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class StatusPacket extends RequestTask {

    public StatusPacket() {
        this.protocolId = 26025;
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
