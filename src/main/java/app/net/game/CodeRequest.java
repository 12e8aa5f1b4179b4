/*
 * Sends inviteCode as the only string of a protocol 1019 request. The reply is not read, so no
 * field changes whatever errorCode comes back.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class CodeRequest extends RequestTask {

    public String inviteCode;

    public CodeRequest() {
        this.protocolId = 1019;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeString(inviteCode);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
