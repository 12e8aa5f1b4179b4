/*
 * When the status byte is 1, reads a long into value and then a label string; any other status
 * leaves both fields as they were.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class NamedValuePacket extends RequestTask {

    public String label;

    public long value;

    public NamedValuePacket() {
        this.protocolId = 26002;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.readByte();
        if(this.errorCode == 1) {
            this.value = p.readLong();
            this.label = p.readString();
        }
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
