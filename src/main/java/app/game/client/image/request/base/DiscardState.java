/*
 * Sends protocol 2022 with cityId as its one int body, and the reply body is not read.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class DiscardState extends RequestTask {

    public int cityId;

    public DiscardState() {
        this.protocolId = 2022;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(cityId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
