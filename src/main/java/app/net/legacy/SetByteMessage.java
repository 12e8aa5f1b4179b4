/*
 * Sends byteValue as the only field of a protocol 5042 request and ignores the reply. byteValue
 * must be set before the request is built.
 */
package app.net.legacy;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class SetByteMessage extends RequestTask {

    public byte byteValue;

    public SetByteMessage() {
        this.protocolId = 5042;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeByte(byteValue);
        return buffer;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
