/*
 * Only a status byte is parsed from the response, into errorCode; the constructor sets protocol id
 * 26024 and isSpecialTask returns true.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class EmptyPacket3 extends RequestTask {

    public EmptyPacket3() {
        this.protocolId = 26024;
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
