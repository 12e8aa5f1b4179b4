package app.game.client.image.request.command;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ArmyFieldPacket extends RequestTask {

    public int armyId;

    public ArmyFieldPacket() {
        this.protocolId = 19004;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(armyId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
