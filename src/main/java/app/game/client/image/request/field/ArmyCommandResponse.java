/*
 * Sends an army index, an int extraOutput and a long field id under protocol 15008. When errorCode
 * is 1, it reads back a message and an int army id.
 */
package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ArmyCommandResponse extends RequestTask {

    public int armyIndex;
    public int extraOutput;
    public long fieldId;
    public String message;
    public int armyId;

    public ArmyCommandResponse() {
        this.protocolId = 15008;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(armyIndex);
        request.writeInt(extraOutput);
        request.writeLong(fieldId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            message = data.readString();
            // armyId is read as an int, even though fieldId went out as a long.
            armyId = data.readInt();
        }
    }
}
