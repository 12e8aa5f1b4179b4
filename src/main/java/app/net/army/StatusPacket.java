/*
 * Under protocol 10008 reads a status code and, unless that code is -1, a text and a flag byte.
 */
package app.net.army;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class StatusPacket extends RequestTask {
    public int code;
    public String text;
    public byte flag;

    public StatusPacket() {
        this.protocolId = 10008;
    }

    /**
     * Sets every field to -1 or empty text, so if called before a request, a failed reply or a
     * code of -1 leaves these values rather than an earlier reply's.
     */
    public void reset() {
        this.errorCode = -1;
        this.code = -1;
        this.text = "";
        this.flag = -1;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if(this.errorCode == 1) {
            this.code = buffer.readInt();
            // A code of -1 means the reply carries nothing more.
            if(this.code == -1) {
                return;
            }

            this.text = buffer.readString();
            this.flag = buffer.readByte();
        }
    }
}
