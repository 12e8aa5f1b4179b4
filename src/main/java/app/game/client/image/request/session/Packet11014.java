/*
 * Writes only target as one int and ignores whatever the reply carries; a target that is never
 * assigned goes out as 0.
 */
package app.game.client.image.request.session;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet11014 extends RequestTask {

    public int target;

    public Packet11014() {
        this.protocolId = 11014;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(target);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
