package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * Reads two ints for protocol 8022, cooldownUntil then activeUntil, when errorCode is 1.
 */
public class BuffStatus extends RequestTask {

    public int cooldownUntil;
    public int activeUntil;

    public BuffStatus() {
        this.protocolId = 8022;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            cooldownUntil = data.readInt();
            activeUntil = data.readInt();
        }
    }
}
