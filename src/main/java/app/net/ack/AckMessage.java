/*
 * Consumes the protocol 13001 reply: on result code 1 it reads one string and drops it, and
 * nothing is stored.
 */
package app.net.ack;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class AckMessage extends RequestTask {

    public AckMessage() {
        this.protocolId = 13001;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if(this.errorCode == 1) {
            data.readString();
        }
    }
}
