/*
 * Sends flag as a string under protocol 1013. Only when errorCode is 1 does it read one reply
 * string into newFlag; otherwise newFlag keeps its previous value, which is null before any such
 * reply.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class FlagChangeMessage extends RequestTask {

    public String flag;
    public String newFlag;

    public FlagChangeMessage() {
        this.protocolId = 1013;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeString(flag);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            newFlag = data.readString();
        }
    }
}
