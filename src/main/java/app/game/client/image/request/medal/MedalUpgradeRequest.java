/*
 * Sends a single medal id as a long and does not read the reply body; medalId is 0 unless it is
 * set before the request is built.
 */
package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class MedalUpgradeRequest extends RequestTask {

    public long medalId;

    public MedalUpgradeRequest() {
        this.protocolId = 12008;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(medalId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
