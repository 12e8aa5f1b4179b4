/*
 * Returns the same reply as Packet23003, but the target is given by int X and Y coordinates
 * instead of a long id. The request writes level, targetX, targetY, then the long cityId, under
 * protocol 23004.
 */
package app.game.client.image.request.expedition;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet23004 extends RequestTask {

    public int level;
    public int targetX;
    public int targetY;
    public long cityId;
    public String text;
    public int status;
    public long remainMillis;

    public Packet23004() {
        this.protocolId = 23004;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(level);
        request.writeInt(targetX);
        request.writeInt(targetY);
        request.writeLong(cityId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            text = data.readString();
            status = data.readInt();
            remainMillis = data.readLong();
        }
    }
}
