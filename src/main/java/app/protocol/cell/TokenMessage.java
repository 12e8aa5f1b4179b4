/*
 * Protocol 21012 task that reads a single string into token from every reply, whatever errorCode
 * holds, and leaves building the request to RequestTask.
 */
package app.protocol.cell;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class TokenMessage extends RequestTask {
    public String token;

    public TokenMessage() {
        this.protocolId = 21012;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        this.token = buffer.readString();
    }
}
