/*
 * Sends intValue as the only field of a protocol 5043 request and ignores the reply. intValue must
 * be set before the request is built.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class SetIntMessage extends RequestTask {

    public int intValue;

    public SetIntMessage() {
        this.protocolId = 5043;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeInt(intValue);
        return buffer;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
