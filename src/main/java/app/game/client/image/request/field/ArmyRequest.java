/*
 * Sends targetId and then armyId as two ints under protocol 15007; onResponse reads nothing, so no
 * field changes when the reply arrives.
 */
package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ArmyRequest extends RequestTask {

    public int targetId;
    public int armyId;

    public ArmyRequest() {
        this.protocolId = 15007;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(targetId);
        request.writeInt(armyId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
