/*
 * Sends one army id as a single long and ignores the reply body; armyId is 0 unless it is set
 * before the request is built.
 */
package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class MedalExpRequest extends RequestTask {

    public long armyId;

    public MedalExpRequest() {
        this.protocolId = 12002;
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
