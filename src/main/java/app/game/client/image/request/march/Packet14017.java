/*
 * Sends the long serial under protocol 14017 and, when errorCode is 1, reads back one int into id;
 * other codes leave id unchanged.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet14017 extends RequestTask {

    public long serial;
    public int id;

    public Packet14017() {
        this.protocolId = 14017;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(serial);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            id = data.readInt();
        }
    }
}
