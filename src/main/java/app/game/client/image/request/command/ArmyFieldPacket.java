/*
 * Sends a single army id as a long under protocol 19004; the reply body is never read, so no field
 * changes on response.
 */
package app.game.client.image.request.command;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ArmyFieldPacket extends RequestTask {

    public long armyId;

    public ArmyFieldPacket() {
        this.protocolId = 19004;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(armyId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
