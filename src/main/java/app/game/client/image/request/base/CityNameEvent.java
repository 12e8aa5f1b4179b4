/*
 * Sends protocol 2004 with x, y and mode, and on errorCode 1 reads targetX and targetY from the
 * reply.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class CityNameEvent extends RequestTask {

    public byte mode;
    public int x;
    public int y;
    public int targetX;
    public int targetY;

    public CityNameEvent() {
        this.protocolId = 2004;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(x);
        request.writeInt(y);
        // mode is declared first but sent last, after both coordinates, and the wire order is what
        // counts.
        request.writeByte(mode);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            targetX = data.readInt();
            targetY = data.readInt();
        }
    }
}
