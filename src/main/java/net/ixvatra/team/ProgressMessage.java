package net.ixvatra.team;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class ProgressMessage extends RequestTask {

    public int bonusType;
    public int bonusAmount;
    public int bonusId;

    public ProgressMessage() {
        protocolId = 7008;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // Two ints follow a success code. They are read and dropped.
        if (errorCode == 1) {
            data.readInt();
            data.readInt();
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer data = new PacketBuffer();

        // Writes type, amount and id in this order.
        data.writeInt(this.bonusType);
        data.writeInt(this.bonusAmount);
        data.writeInt(this.bonusId);
        return data;
    }
}
