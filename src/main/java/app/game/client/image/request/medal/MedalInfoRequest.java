/*
 * Sends a medal id and, on errorCode 1, fills a new MedalInfo with two int properties followed by
 * two strings read from the reply.
 */
package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.image.request.item.MedalInfo;
import app.net.buffer.PacketBuffer;

public class MedalInfoRequest extends RequestTask {

    public long medalId;
    public MedalInfo info;

    public MedalInfoRequest() {
        this.protocolId = 12007;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(medalId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // info remains null until the first reply with errorCode 1, and a failed reply leaves
            // the earlier object in place.
            info = new MedalInfo();
            info.currentProperty = data.readInt();
            info.updatedProperty = data.readInt();
            info.requiredValue = data.readString();
            info.ownedValue = data.readString();
        }
    }
}
