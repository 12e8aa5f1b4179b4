/*
 * Sends levelId under protocol 14008 and, when errorCode is 1, reads three ints back as playerId,
 * level and cityId in that order.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class PlayerInfoPacket extends RequestTask {

    public int levelId;
    public int playerId;
    public int level;
    public int cityId;

    public PlayerInfoPacket() {
        this.protocolId = 14008;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // levelId is the only field written; the other three are reply outputs and keep old values
        // when errorCode is not 1.
        request.writeInt(levelId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            playerId = data.readInt();
            level = data.readInt();
            cityId = data.readInt();
        }
    }
}
