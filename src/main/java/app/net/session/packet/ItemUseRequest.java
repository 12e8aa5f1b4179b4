/*
 * Sends protocol 11018 with targetId (a long) followed by confirmFlag (an int). A successful reply
 * carries one string, which is stored in message.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ItemUseRequest extends RequestTask {

    public long targetId;
    public int confirmFlag;
    public String message;

    public ItemUseRequest() {
        this.protocolId = 11018;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(targetId);
        request.writeInt(confirmFlag);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // When errorCode is not 1, message keeps its earlier value, which is null until a
            // reply succeeds.
            message = data.readString();
        }
    }
}
