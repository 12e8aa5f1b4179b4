/*
 * Sends targetId under protocol 14007 and, on errorCode 1, reads a string then an int into
 * resultMessage and levelId.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class TroopRequestResponse extends RequestTask {

    public int targetId;
    public String resultMessage;
    public int levelId;

    public TroopRequestResponse() {
        this.protocolId = 14007;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // Only targetId goes out; the other two fields are reply outputs and keep their old values
        // if errorCode is not 1.
        request.writeInt(targetId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            resultMessage = data.readString();
            levelId = data.readInt();
        }
    }
}
