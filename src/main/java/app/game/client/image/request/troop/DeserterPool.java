package app.game.client.image.request.troop;

import app.image.request.RequestTask;
import app.image.request.message.DeserterUnit;
import app.net.buffer.PacketBuffer;

public class DeserterPool extends RequestTask {

    public int count;
    public int capacity;
    public DeserterUnit units;

    public DeserterPool() {
        this.protocolId = 3012;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            capacity = data.readInt();
            units = new DeserterUnit();
            units.armyType = data.readInt();
            units.count = data.readInt();
            units.remainingMillis = data.readLong();
        }
    }
}
