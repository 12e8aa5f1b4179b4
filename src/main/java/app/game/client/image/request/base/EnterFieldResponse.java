/*
 * Sends targetId under protocol 2023, and on errorCode 1 reads a single int into sceneId.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class EnterFieldResponse extends RequestTask {

    public int targetId;
    public int sceneId;

    public EnterFieldResponse() {
        this.protocolId = 2023;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(targetId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // Left at its previous value when errorCode is not 1, so a failed reply cannot be told
            // apart from the last success by this field alone.
            sceneId = data.readInt();
        }
    }
}
