/*
 * Sets protocol 7 and defines an empty onResponse, so any reply body is left unread.
 */
package app.net.system;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class SystemPacket extends RequestTask {


    public SystemPacket() {
        this.protocolId = 7;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
