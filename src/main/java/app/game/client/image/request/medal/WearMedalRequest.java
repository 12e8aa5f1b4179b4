/*
 * Sends an army id and a medal id, both as longs, and ignores the reply body; both fields are 0
 * unless they are set before the request is built.
 */
package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class WearMedalRequest extends RequestTask {

    public long armyId;
    public long medalId;

    public WearMedalRequest() {
        this.protocolId = 12003;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(armyId);
        request.writeLong(medalId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
